/*
 * Defines a popup with no content or options of its own, built from a null Dialog, that only
 * supplies scale-from-center show and dismiss animations; its protected constructor limits
 * creation to subclasses and this package.
 */
package com.milelia;

import android.app.Dialog;
import android.view.animation.Animation;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public class FilePopup extends BasePopupWindow{
    protected FilePopup(){
        super((Dialog)null);
    }

    @Override
    public final Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
            .withScale(ScaleConfig.CENTER)
            .toShow();
    }

    @Override
    public final Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
            .withScale(ScaleConfig.CENTER)
            .toDismiss();
    }
    
}
