/*
 * Activity for making a square icon from a picked image. The crop view is a square whose side is
 * the shorter screen side minus 50 px. A loaded image is scaled to fit, and its matrix scale is
 * kept as the minimum, with the matrix itself saved for reset. Touch handling comes from
 * NSWalletIconPickerCropTouchListener; the static helpers read the view's matrix and compare it
 * with the stored minimum. Rotate replaces the bitmap and re-records the reset matrix. Crop saves
 * the visible square as a 96x96 PNG in the icon directory and returns its path under the "path"
 * extra.
 */
package com.lanrara.nswallet.icons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewManager;
import android.widget.ImageView;

import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NSWalletIconPickerCropper extends Activity
{
	ImageView cropView;
	/**
	 * originalMatrix is the reset target; currentMatrix is the matrix the static helpers last read
	 * or restored.
	 */
	Matrix originalMatrix, currentMatrix;
	float minScaleX, minScaleY;
	private ViewManager parentView;
	/**
	 * Side length in pixels of the saved icon.
	 */
	private final int iconSize=96;
	private int cropSize;
 	/**
 	 * An image taller than the view is shrunk to fit with CENTER_INSIDE; a shorter one is placed
 	 * with FIT_END. The scroll resets to the origin either way.
 	 */
 	final void updateScaleType()
	{
		final int imageHeight=cropView.getDrawable().getIntrinsicHeight();
		final int containerHeight=cropView.getHeight();
		cropView.scrollTo(0, 0);
		cropView.setScaleType(imageHeight>containerHeight?ImageView.ScaleType.CENTER_INSIDE:ImageView.ScaleType.FIT_END);
	}	
 	
 	// Falls back to the original matrix when the current one is scaled below the minimum
 	static void restoreMinScale(NSWalletIconPickerCropper cropper)
 	{
 		final float[] matrixVals=new float[9];
 		cropper.currentMatrix.getValues(matrixVals);
 		final float scaleX=matrixVals[Matrix.MSCALE_X];
 		final float scaleY=matrixVals[Matrix.MSCALE_Y];
 		// Only currentMatrix is overwritten; the view keeps its own matrix until the caller
 		// applies this one.
 		if(scaleX<cropper.minScaleX||scaleY<cropper.minScaleY)cropper.currentMatrix.set(cropper.originalMatrix);
 	}
 	
 	// Resets the view when the image is at or below its minimum scale
 	static boolean resetIfAtMinScale(NSWalletIconPickerCropper cropper)
 	{
 		boolean reset=false;
 		// The view's live matrix becomes currentMatrix. The check uses <=, so a scale exactly
 		// equal to the minimum also resets.
 		cropper.currentMatrix=cropper.cropView.getImageMatrix();
 		final float[] matrixVals=new float[9];
 		cropper.currentMatrix.getValues(matrixVals);
 		final float scaleX=matrixVals[Matrix.MSCALE_X];
 		final float scaleY=matrixVals[Matrix.MSCALE_Y];
 		if(scaleX<=cropper.minScaleX||scaleY<=cropper.minScaleY)
 		{
 			cropper.updateScaleType();
 			cropper.cropView.scrollTo(0, 0);
 			reset=true;
 		}
 		return reset;
 	}
 	 
	/**
	 * The drawing cache captures the view as it looks now, meaning the crop-sized square with any
	 * pan or zoom applied. That capture is shrunk to 96x96 without filtering. An IOException from
	 * opening the file propagates to the caller.
	 */
	public void buttonCropClick(View view) throws IOException
	{
		cropView.setDrawingCacheEnabled(true);
		cropView.buildDrawingCache(true);
		final String crop_path=IconSetManager.getIconDirectory()+"/icon_"+IconSetManager.generateIconName()+".png";
		final File crop_file= new File(crop_path); 
 		FileOutputStream fout;
		fout= new FileOutputStream(crop_file);		
		final Bitmap bmpCrop=cropView.getDrawingCache(true);
		final Bitmap cropBitmap= Bitmap.createScaledBitmap(bmpCrop, iconSize, iconSize, false);
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		cropBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
		fout.close();
		cropView.setDrawingCacheEnabled(false);
		final Intent intent= new Intent();
 		intent.putExtra("path", crop_path);
 		setResult(RESULT_OK, intent);
 		finish();
	}
 	
	public void buttonPickClick(View view)
	{
		AlertDialog.Builder builder= new AlertDialog.Builder(this);
		final String[] items= new String[]{this.getString(R.string.nsw_gallery), this.getString(R.string.nsw_simple_browser)};
		builder.setTitle(R.string.nsw_btn_choose);
		builder.setIcon(R.drawable.nswalletlogo_medium);
		// The listener receives the index: 0 for gallery, 1 for the simple browser.
		builder.setItems(items, new PickerDialogClickListener(this));
		builder.show();		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any OK result that carries a data Uri loads a new image,
		// whatever the request code.
		switch(resultCode)
 		{
 			case RESULT_OK:
 			{
 				try
 				{
 					if(data!=null&&data.getData()!=null)
 					{
 						final Bitmap bmp=IconSetManager.loadSampledBitmap(data.getData(), getApplicationContext());
 						final Bitmap scaledBmp=IconSetManager.scaleBitmap(bmp);
 						cropView.scrollTo(0, 0);
 	 	 				cropView.setImageBitmap(scaledBmp);
 						this.updateScaleType();
 						final Matrix matrix=cropView.getImageMatrix();
						final float[] matrixVals=new float[9];
						matrix.getValues(matrixVals);
						// The fitted scale becomes the lower bound used by restoreMinScale and
						// resetIfAtMinScale.
						minScaleX=matrixVals[Matrix.MSCALE_X];
						minScaleY=matrixVals[Matrix.MSCALE_Y];
						originalMatrix=new Matrix();
						originalMatrix.set(matrix);
 					}
 				}
 				catch(Exception e) { e.printStackTrace(); }
 			}
 			break;
 			default:
 			break;
 		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState); 
		this.setContentView(R.layout.nsw_icon_picker_cropper);
		final Display display=getWindowManager().getDefaultDisplay(); 
 		final int displayWidth=display.getWidth();
 		final int displayHeight=display.getHeight();
 		// For a 1080x1920 display this gives 1080 - 50 = 1030 px per side.
 		cropSize=displayWidth<displayHeight?displayWidth:displayHeight;
 		cropSize=cropSize-50;
 		cropView=(ImageView) findViewById(R.id.imageViewCrop);
 		cropView.getLayoutParams().width=cropSize;
 		cropView.getLayoutParams().height=cropSize;
 		parentView=(ViewManager) cropView.getParent();
 		originalMatrix= new Matrix(); 
 		// Before any image loads, the reset target is the view's initial matrix.
 		originalMatrix.set(cropView.getImageMatrix());
 		getActionBar().setDisplayHomeAsUpEnabled(true);
 		cropView.setOnTouchListener(new NSWalletIconPickerCropTouchListener(this));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// true is returned for every item, so no menu item falls through to the superclass.
		if(item.getItemId()==android.R.id.home)finish();
 		return true;	
	}
	
	public void onReset(View view)
	{
		cropView.setImageMatrix(originalMatrix);
		cropView.invalidate();
		cropView.scrollTo(0, 0);
	}
	
	/**
	 * Left gives -90 degrees and right gives 90. Any other view gives 0, which only rescales the
	 * current bitmap.
	 */
	public void onRotate(View view)
	{
		final Matrix matrix= new Matrix();
 		float angle;
 		switch(view.getId())
		{
			case R.id.buttonRotateLeft:
			{
				angle=-90.0f;
			}
			break;
			case R.id.buttonRotateRight:
			{
				angle=90.0f;
			}
			break;
			default:
			{
				angle=0.0f;
			}
		}
 		final Bitmap bmp=((BitmapDrawable) cropView.getDrawable()).getBitmap();
		final Bitmap scaledBmp=IconSetManager.scaleBitmap(bmp);
		matrix.postRotate(angle);
 		final Bitmap rotated= Bitmap. createBitmap(scaledBmp, 0, 0, scaledBmp.getWidth(), scaledBmp.getHeight(), matrix, true);
 		cropView.scrollTo(0, 0);
 		cropView.setImageBitmap(rotated);
 		final Matrix rotatedMatrix=cropView.getImageMatrix();
		// The matrix after rotation becomes the reset target, so onReset keeps the rotation.
		originalMatrix.set(rotatedMatrix);
	}
}
