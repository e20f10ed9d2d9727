/*
 * A function callback that binds to an ImageView and listens on the RxBus for ToastEvent messages.
 * It registers with the bus in onAttach and unregisters in onDestroy, so events reach it only
 * between those two calls.
 */
package com.vivo.camerascan.components.function.defaultFunctionCallbacks;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.vivo.camerascan.engine.rx.RxBus;

import callback.FunctionCallback;

import camera.ToastEvent;

public class Flash implements FunctionCallback {

    private ImageView imageView;

    private Context mContext;


    private void refresh() {
        if (null != imageView) {
            throw null;
        }

    }

    @RxBus.Subscribe
    private void onCameraReady(ToastEvent event) {
        // Only event types 0 and 8 lead to a refresh; every other type is ignored.
        if (event.type == 0 || event.type == 8) {
            refresh();
        }
    }

    @Override
    public void bindView(View view) {
        // The bound view must be an ImageView, otherwise this cast throws ClassCastException.
        imageView = (ImageView) view;
        refresh();
    }

    @Override
    public void onClick(View view) {
        throw null;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onAttach so the bus stops delivering events to this
        // instance.
        RxBus.getInstance().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        mContext = context;
        RxBus.getInstance().register(this);

    }
}
