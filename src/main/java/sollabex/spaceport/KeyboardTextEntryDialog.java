package sollabex.spaceport;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

/**
 * The dialog in which the player types text that the engine asked for.
 */
class KeyboardTextEntryDialog extends Dialog
{
    KeyboardTextEntryDialog(Context context)
    {
        super(context);
        setContentView(R.layout.keyboardtextinput);
    }

    public void setText(String text)
    {
        ((EditText) findViewById(R.id.EditText)).setText(text);
    }

    public String getString()
    {
        return ((EditText) findViewById(R.id.EditText)).getText().toString();
    }
}
