/*
 * Registers each fragment instance with the default EventBus in onCreate and unregisters it in
 * onDestroy. While registered, posted MsgEvent objects arrive on the main thread and go to
 * dealEvent, which subclasses override.
 */
package com.evlara.tiku.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evlara.tiku.model.MsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends Fragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public final void onRecived(MsgEvent<?> event) {
        dealEvent(event);
    }

    /**
     * Does nothing by default, so subclasses that don't override it ignore every event.
     */
    public void dealEvent(MsgEvent<?> event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
