/*
 * Bridges an OpenGL surface view to native code: each touch event is flattened into a reused int
 * buffer, four ints per pointer, and handed to nativeTouchChanges in one call. Phase codes mark
 * which pointer went down or up, and every other pointer in the same event is sent as a move with
 * its current position. Two separate soft-keyboard toggles exist, each tracking its own state
 * (mShowKeyboard and bKeyboardVisible), and ToggleKeyboard3 also installs this view as its own key
 * listener. Key callbacks log the key code; onKeyDown and onKeyUp then defer to the superclass.
 */
package sollabex.spaceport;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SpaceportView extends GLSurfView implements View.OnKeyListener
{
    static private final int INVALID_POINTER_ID = -1;
    
    /**
     * Zero means the next ToggleKeyboard3 call shows the keyboard; any other value means the next
     * call resets it to zero.
     */
    private int mShowKeyboard     = 0;
    private float mLastTouchX;
    private float mLastTouchY;
    private float mPosX;
    private float mPosY;
    private int mPreviousNumPointerCount = 0;

    private int mActivePointerId = INVALID_POINTER_ID;
    private boolean bKeyboardVisible;

    /**
     * Events with more pointers than this are dropped whole; 64 pointers times four ints is
     * exactly the 256-int buffer made in the constructor.
     */
    static private final int MAX_CHANGE_COUNT = 64;
    /**
     * Phase codes written into the first int of each four-int record.
     */
    static private final int TOUCH_BEGIN = 1;
    static private final int TOUCH_END = 2;
    static private final int TOUCH_MOVE = 3;

    // Each change takes four ints: phase, pointer id, x, y
    private int[] m_touchChanges;

    protected Dialog mKeyboardDialog;

    public static native void nativeKeyUp(int keyCode);
    public static native void nativeKeyDown(int keyCode);
    private static native void nativePause();
    private static native void nativeResume();
    private static native void nativeTouchChanges(int[] changes, int numChanges);

    SpaceportView(Context context)
    {
        super(context);
        
        setEGLContextClientVersion(2);

        // Sized to MAX_CHANGE_COUNT * 4 so the largest accepted event fits; the array is reused
        // for every event, so nothing is allocated per touch.
        m_touchChanges = new int[256];
        
        // The view starts unfocusable; the keyboard toggles make it focusable when they show the
        // keyboard.
        setFocusable(false);
    }

    public void ToggleKeyboard3()
    {
       if(mShowKeyboard == 0)
       {
           RocketshipActivity ra = RocketshipActivity.getMyself();

           // The view is made focusable and given focus before showSoftInput, which targets this
           // view.
           setFocusable(true);

           requestFocus();
           // From here on onKey receives key events sent to this view.
           setOnKeyListener(this);

           setEnabled(true);
           requestFocus();
           setFocusableInTouchMode(true);

           InputMethodManager inputMgr =
                   (InputMethodManager) ra.getSystemService(Context.INPUT_METHOD_SERVICE);

           inputMgr.toggleSoftInput(0, 0);
           inputMgr.showSoftInput(this, 0);

           mShowKeyboard++;
       }
       else
       {
           // This branch does not call the input manager to hide the keyboard; it only clears
           // focusability and the counter.
           setFocusable(false);
           mShowKeyboard = 0;
       }

    }

    // Pointer coordinate shifted by the difference between the primary
    // pointer's view coordinate and its raw screen coordinate
    private static float getRawX(MotionEvent event, int pointerIndex){
        // The primary pointer's view-to-screen offset is applied to every pointer. For example,
        // getX() 100 and getRawX() 160 give 60, so a second pointer at view x 300 is reported as
        // 360.
        float offset = event.getRawX() - event.getX();
        return event.getX(pointerIndex) + offset;
    }

    /**
     * Same as getRawX, using the vertical offset of the primary pointer.
     */
    private static float getRawY(MotionEvent event, int pointerIndex){
        float offset = event.getRawY() - event.getY();
        return event.getY(pointerIndex) + offset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        try
        {
            int numChanges = event.getPointerCount();
            if (numChanges <= MAX_CHANGE_COUNT)
            {
                int count = 0;
                // Index of the pointer that caused a pointer down or up; for example action 0x0105
                // (pointer down, index 1) gives 1, so pointer 1 is sent as TOUCH_BEGIN and pointer
                // 0 as TOUCH_MOVE. Plain ACTION_DOWN and ACTION_UP give 0.
                int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                for (int i = 0; i < numChanges; i++)
                {
                    final int pointerID = event.getPointerId(i);
                    switch(event.getAction() & MotionEvent.ACTION_MASK)
                    {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // Only the pointer that triggered the event begins; the rest are
                            // resent as moves at their current position.
                            m_touchChanges[count + 0] = (i == pointerIndex) ? TOUCH_BEGIN : TOUCH_MOVE;
                            m_touchChanges[count + 1] = pointerID;
                            // Screen coordinates are truncated to int after the offset is added.
                            m_touchChanges[count + 2] = (int)getRawX(event, i);
                            m_touchChanges[count + 3] = (int)getRawY(event, i);
                            count += 4;
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            m_touchChanges[count + 0] = (i == pointerIndex) ? TOUCH_END : TOUCH_MOVE;
                            m_touchChanges[count + 1] = pointerID;
                            m_touchChanges[count + 2] = (int)getRawX(event, i);
                            m_touchChanges[count + 3] = (int)getRawY(event, i);
                            count += 4;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            m_touchChanges[count + 0] = TOUCH_MOVE;
                            m_touchChanges[count + 1] = pointerID;
                            m_touchChanges[count + 2] = (int)getRawX(event, i);
                            m_touchChanges[count + 3] = (int)getRawY(event, i);
                            count += 4;
                            break;
                        // Other actions, such as ACTION_CANCEL, write no record, so count does not
                        // grow for that pointer.
                        default:
                            Log.i(">>>>>>>>>>>>>>>>>>>>>>>>>>>BLAH SOMETHING>>>>>>>>>>>>>>>", "" + event.getAction());
                            break;
                    }
                }

                // count is in ints, not records: a two-pointer move sends 8. Slots past count
                // still hold data from earlier events.
                nativeTouchChanges(m_touchChanges, count);
            }
        }
        catch (Exception e) {
            Log.i("View","onTouchEvent  catch Exception" + e.getMessage());
            e.printStackTrace(); 
        } catch (Error e) {
            Log.i("View","onTouchEvent  catch  Error" +e.getMessage());
            e.printStackTrace(); 

        } catch (Throwable e) {
            Log.i("View","onTouchEvent  catch Throwable" + e.getMessage());
            e.printStackTrace(); 

        }    
        
        // Returning true, including for ACTION_DOWN, keeps the rest of the gesture coming to this
        // view.
        return true;
    }    

    public void ToggleKeyboard()
    {
        InputMethodManager inputMgr =
                (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);          
        
           // bKeyboardVisible tracks only this method's own calls. If the keyboard is dismissed
           // some other way, the next call still takes the hide branch.
           if (bKeyboardVisible == false )
           {
               setFocusable(true);
               setFocusableInTouchMode(true);
               
               // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
               inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);      
               bKeyboardVisible = true;
           }
           else
           {
               // hide the visible keyboard
               inputMgr.hideSoftInputFromWindow(getWindowToken(),0);       
               
               bKeyboardVisible = false;
           }
        
    }  
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        Log.i("                            SpaceportView","         onKeyDown  " + keyCode);
               
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        
        Log.i("                            SpaceportView","         onKeyUp  " + keyCode)  ;

        return super.onKeyUp(keyCode, event);
    }    
    
    /**
     * Returning true consumes every key delivered through the listener installed by
     * ToggleKeyboard3, so those keys do not reach onKeyDown or onKeyUp.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent evt)
    {
        Log.i("                            SpaceportView","         onKey  " + keyCode);

        return true;
    }

}
