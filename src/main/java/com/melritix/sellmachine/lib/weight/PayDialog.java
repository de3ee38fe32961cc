/*
 * Dialog fragment with a room field prefilled from setRoomName, plus cancel and confirm buttons.
 * Cancel only dismisses. Confirm dismisses and posts an EventResult with code 88 and the field's
 * current text on the default EventBus. Nothing is returned to the caller directly, so the screen
 * that shows it must subscribe to EventResult to get the room.
 */
package com.melritix.sellmachine.lib.weight;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.okhttp.bean.EventResult;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the room the cart's goods go to. Confirming posts EventResult(88, room) on EventBus, which
 * the cart screen turns into the order.
 */
public class PayDialog extends DialogFragment {
    private String roomName;

    public static PayDialog getInstance() {
        return new PayDialog();
    }

    /**
     * Call this before the view is created. roomName is read only in onCreateView, so a later call
     * leaves an open dialog unchanged.
     */
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pay, container, false);
        final EditText edt_room = view.findViewById(R.id.edt_room);
        edt_room.setText(roomName);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The room is read from the field as typed, so it may be empty or differ from the
                // prefilled name.
                EventBus.getDefault().post(new EventResult(88, edt_room.getText().toString()));
            }
        });
        return view;
    }
}
