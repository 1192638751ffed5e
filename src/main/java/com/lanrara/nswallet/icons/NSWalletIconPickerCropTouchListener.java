/*
 * Turns touches on the cropper's image view into panning and pinch zoom. With one finger down,
 * moves scroll the view. Once a second finger lands, moves scale the image matrix around a
 * midpoint. The listener keeps its own gesture state and writes each new matrix back to the
 * cropper. After scaling, the cropper's restoreMinScale helper runs before the matrix is applied.
 */
package com.lanrara.nswallet.icons;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

final class NSWalletIconPickerCropTouchListener
        implements android.view.View.OnTouchListener {

    float currentDistance;
    final NSWalletIconPickerCropper cropper;
    float focusX;
    float focusY;
    float scale;
    float startDistance;
    float startX;
    float startY;
    final Matrix startMatrix = new Matrix();
    boolean zooming;

    NSWalletIconPickerCropTouchListener(NSWalletIconPickerCropper cropper) {
        this.cropper = cropper;
        zooming = false;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        // Masking drops the pointer index.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            default:
                break;

            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                zooming = true;
                // The distance is measured from the first finger's down point, which is not
                // updated during a pinch, to the second pointer.
                startDistance = (float) Math.sqrt(Math.pow(startX - event.getX(1), 2D)
                        + Math.pow(startY - event.getY(1), 2D));
                // This snapshot is taken at pinch start so that each move scales from it instead
                // of compounding on earlier moves.
                startMatrix.set(cropper.cropView.getImageMatrix());
                break;

            case MotionEvent.ACTION_MOVE:
                if (zooming) {
                    cropper.currentMatrix = cropper.cropView.getImageMatrix();
                    currentDistance = (float) Math.sqrt(Math.pow(startX - event.getX(1), 2D)
                            + Math.pow(startY - event.getY(1), 2D));
                    // Each move scales the matrix the pinch started with, so 100 px wider than at
                    // start gives 1.1 however many events arrive.
                    scale = 1.0F + 0.001F * (currentDistance - startDistance);
                    // The zoom centre is the midpoint between the first finger's down point and
                    // the second finger.
                    focusX = 0.5F * (startX + event.getX(1));
                    focusY = 0.5F * (startY + event.getY(1));
                    cropper.currentMatrix.set(startMatrix);
                    cropper.currentMatrix.postScale(scale, scale, focusX, focusY);
                    NSWalletIconPickerCropper.restoreMinScale(cropper);
                    cropper.cropView.setImageMatrix(cropper.currentMatrix);
                    cropper.cropView.invalidate();
                } else if (!NSWalletIconPickerCropper.resetIfAtMinScale(cropper)) {
                    cropper.cropView.scrollBy((int) (startX - event.getX()),
                            (int) (startY - event.getY()));
                    // The anchor is moved so the next event scrolls only by its own delta.
                    startX = event.getX();
                    startY = event.getY();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the pinch.
                zooming = false;
                break;
        }
        // Returning true consumes every event, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }
}
