// Stand-in for the publisher's edit box support: one text field over the player.
package com.jzyx.support;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class EditBoxSupport {
    private static EditText editBox;

    public static void ShowEditBox(Activity activity, FrameLayout unityPlayer, String json) {
        CloseEditBox();
        editBox = new EditText(activity);
        try {
            editBox.setText(new JSONObject(json).optString("text"));
        } catch (JSONException e) {
            editBox.setText("");
        }
        unityPlayer.addView(editBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public static void SetString(String text) {
        if (editBox != null) {
            editBox.setText(text);
        }
    }

    public static void CloseEditBox() {
        if (editBox != null) {
            ((ViewGroup) editBox.getParent()).removeView(editBox);
            editBox = null;
        }
    }
}
