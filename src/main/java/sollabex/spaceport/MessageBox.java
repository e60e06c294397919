/*
 * Shows a single-button alert dialog on the UI thread of the GameActivity instance.
 * SpaceportStartup is paused just before the dialog appears, and resumed once when the OK handler
 * dismisses the dialog or when the back key cancels it.
 */
package sollabex.spaceport;

import android.app.AlertDialog;
import android.content.DialogInterface;

import io.spaceport.plugin.GameActivity;

public class MessageBox {
    public static void show( final String header, final String message) {
    	GameActivity.getInstance().runOnUiThread(new Runnable() {
    		@Override
        	public void run() {
		        final AlertDialog alertDialog = new AlertDialog.Builder( GameActivity.getInstance() ).create();
		        alertDialog.setTitle( header );
		        alertDialog.setMessage( message );
		        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                alertDialog.dismiss();
		                SpaceportStartup.Resume();
		            }
		        });
		        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		            @Override
		            public void onCancel(DialogInterface dialog) {
		                SpaceportStartup.Resume();
		            }
		        });
		        SpaceportStartup.Pause();
		        alertDialog.show();
        	}
		});
    }
}
