/*
 * Relays a permission result to PlaybackSoundView: granted starts the preview at the stored
 * position, denied shows tip dialog 12 on the view's activity.
 */
package com.vivo.translator.view.custom;

import permission.PermissionCallback;

class ActivityDialogCallback implements PermissionCallback {

    final PlaybackSoundView view;
    final int position;

    ActivityDialogCallback(PlaybackSoundView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public void onGranted() {
        view.startPreview(position);
    }

    @Override
    public void onDenied() {
        view.showDialog(
                view.activity,
                12
        );
    }
}
