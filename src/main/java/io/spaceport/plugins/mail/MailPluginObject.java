/*
 * Exposes one script method, compose, which opens an email composer with an optional subject, body
 * and recipient, then reports back through an event once the launched activity returns. The result
 * callback moves to the UI thread before it builds the JSON payload and fires it under eventType.
 */
package io.spaceport.plugins.mail;

import android.content.Intent;

import io.spaceport.plugin.GameActivity;
import io.spaceport.plugin.IActivityResultReceiver;
import io.spaceport.plugin.IJavascriptMethod;
import io.spaceport.plugin.Plugin;
import io.spaceport.plugin.PluginObject;

import org.json.JSONException;
import org.json.JSONObject;

public class MailPluginObject extends PluginObject {
	private final String eventType = "io.spaceport.plugins.mail::MailEvent";
	
	public MailPluginObject(
		Plugin plugin,
		long nativePluginObjectPointer
	) {
		super(plugin, nativePluginObjectPointer);
		
		//
		// public function compose(
		//     defaultSubjectMessage: String,
		//     defaultBodyMessage: String,
		//     defaultRecipient: String
		// ) : void;
		//
		registerJavascriptMethod("compose", new IJavascriptMethod() {
			@Override
			public PluginObject execute(final String[] arguments)
			{
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				// Arguments are positional: one sets only the subject, two add the body, and three
				// add a recipient. A recipient cannot be given without the other two, and
				// arguments after the third are ignored.
				if (arguments.length >= 1) {
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, arguments[0]);
				}
				if (arguments.length >= 2) {
					sendIntent.putExtra(Intent.EXTRA_TEXT, arguments[1]);
				}
				if (arguments.length >= 3) {
					// EXTRA_EMAIL takes an array of addresses, so the lone recipient is wrapped in
					// a one-element array.
					sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
						arguments[2]
					});
				}
				sendIntent.setType("message/rfc822");
				
				GameActivity.getInstance().startActivityForResult(
					sendIntent,
					new IActivityResultReceiver() {
						@Override
						public void onActivityResult(
							int resultCode,
							Intent data,
							final Exception exception
						) {
							GameActivity.getInstance().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									JSONObject message = new JSONObject();
									// On success the event name is "compose" and result is always
									// "unknown", because resultCode and data are not read.
									if (exception == null) {
										try {
											message.put(
												"result",
												"unknown"
											);
											fireEvent(
												eventType,
												"compose",
												message
											);
										} catch (JSONException e) {
										}
									} else {
										// A failure fires an "error" event whose text ends with
										// the exception's message.
										try {
											message.put(
												"error",
												"An exception occured: " +
												exception.getMessage()
											);
											
											fireEvent(
												eventType,
												"error",
												message
											);
										} catch (JSONException e) {
										}
									}
								}
							});
						}
					}
				);
				
				return null;
			}
		});
	}
}
