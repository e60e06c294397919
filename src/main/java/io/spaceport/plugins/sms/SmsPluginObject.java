/*
 * Exposes one script method, compose, which opens an SMS composer prefilled with body text and
 * reports back through an event under eventType once the launched activity returns. The result
 * callback moves to the UI thread before it builds the JSON payload.
 */
package io.spaceport.plugins.sms;

import android.content.Intent;
import android.net.Uri;

import io.spaceport.plugin.GameActivity;
import io.spaceport.plugin.IActivityResultReceiver;
import io.spaceport.plugin.IJavascriptMethod;
import io.spaceport.plugin.Plugin;
import io.spaceport.plugin.PluginObject;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsPluginObject extends PluginObject {
	private final String eventType = "io.spaceport.plugins.sms::SmsEvent";
	
	public SmsPluginObject(
		Plugin plugin,
		long nativePluginObjectPointer
	) {
		super(plugin, nativePluginObjectPointer);
		
		//
		// public function compose(defaultBodyMessage: String): void;
		//
		registerJavascriptMethod("compose", new IJavascriptMethod() {
			@Override
			public PluginObject execute(final String[] arguments)
			{
				// Exactly one argument is accepted. With zero, two or more, an error is reported
				// and no activity starts, but null is still returned below.
				if (arguments.length != 1) {
					reportError(
						"compose() expects 1 argument " +
						"(String defaultMessage), received %d arguments.",
						arguments.length
					);
				} else {
					//
					// Compose an SMS (short message) with the given
					// default body message.
					//
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.setData(Uri.parse("sms:"));
					// "sms_body" is a plain string key rather than an Intent constant. The body
					// travels as an extra, and the bare "sms:" URI names no recipient.
					sendIntent.putExtra("sms_body", arguments[0]);
					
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
										// On success the event name is "compose" and result is
										// always "unknown", because resultCode and data are not
										// read.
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
											// A failure fires an "error" event whose text ends
											// with the exception's message.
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
				}
				
				return null;
			}
		});
	}
}
