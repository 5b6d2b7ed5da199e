/*
 * A ChildAct whose back key also starts HomeAct, then passes the key event on to ChildAct's own
 * handling.
 */
package com.branelio.sccin;

import android.content.Intent;
import android.view.KeyEvent;

public class HomeNextAct extends ChildAct {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent(this, HomeAct.class));
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
