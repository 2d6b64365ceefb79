/*
 * Handles an image that has finished loading into a gallery holder. It resets the photo attacher
 * to fit-centre and refreshes it. For bitmap results it then builds a palette asynchronously. The
 * photo view's background then fades from its current colour to the image's muted colour.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import app.graphics.ImageLoadListener;

import com.github.chrisbanes.photoview.PhotoViewAttacher;

import kotlin.jvm.internal.Intrinsics;

public final class GalleryImageLoadListener implements ImageLoadListener {

	public final GalleryImageHolder owner;

	public GalleryImageLoadListener(GalleryImageHolder owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadFailed(@Nullable Exception e) {
	}

	@Override
	public void onResourceReady(@Nullable Drawable resource) {
		owner.getAttacher()
				.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// update follows setScaleType so the attacher recomputes its display for the new scale
		// type.
		owner.getAttacher().update();

		// Any other drawable type, and null, skips palette work and leaves the background as it
		// was.
		if (!(resource instanceof BitmapDrawable)) {
			resource = null;
		}
		BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
		if (bitmapDrawable != null) {
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if (bitmap != null) {
				Palette.Builder builder = new Palette.Builder(bitmap);
				Palette.PaletteAsyncListener listener
						= new Palette.PaletteAsyncListener() {
					@Override
					public final void onGenerated(@Nullable Palette palette) {
						if (palette == null) {
							return;
						}

						View itemView = owner.itemView;
						Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
						int defaultColor = ContextCompat.getColor(
								itemView.getContext(),
								android.R.color.black
						);
						Palette.Swatch swatch = palette.getSwatchForTarget(
								Target.MUTED
						);
						// An image with no muted swatch falls back to black.
						int color = swatch != null ? swatch.getRgb() : defaultColor;

						Drawable[] layers = new Drawable[2];
						Drawable background = owner.getPhotoView().getBackground();
						// A background left by an earlier load is itself a transition: only its
						// final colour is kept, so the layers do not nest.
						layers[0] = (
								background instanceof TransitionDrawable ? ((TransitionDrawable) background).getDrawable(1) : background
						);
						layers[1] = new ColorDrawable(color);
						TransitionDrawable transition = new TransitionDrawable(layers);

						owner.getPhotoView().setBackground(transition);
						// With cross-fade off, the old layer stays fully drawn while the new
						// colour fades in over it for 200 ms, so the background never turns
						// see-through.
						transition.setCrossFadeEnabled(false);
						transition.startTransition(200);
					}
				};

				// generate works off the main thread and calls onGenerated back on the main
				// thread, so the background is set safely from the callback.
				builder.generate(listener);
			}
		}
	}
}
