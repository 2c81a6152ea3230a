/*
 * Reads a card number from a QR code, taken either from live camera preview frames or from a
 * picture chosen in the content picker, and returns it as the "result" extra. The camera is opened
 * in onResume and released in onPause or as soon as a code decodes. Both sources feed one decode
 * method that shares a single QRCodeReader, which is reset after every attempt.
 */
package cn.ellator.film.zygj.activitys.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.util.DialogUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;

/**
 * 扫描卡上的二维码：相机预览帧或相册图片，识别出的卡号作为结果(extra "result")返回
 */
public class FilmExcCardQRScannerActivity extends Activity implements
		Camera.PreviewCallback, View.OnClickListener {

	private static final int REQUEST_PICTURE = 1;
	private final QRCodeReader mReader = new QRCodeReader();
	private SurfaceView mPreview;
	private Camera mCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_scan_capture);
		mPreview = (SurfaceView) findViewById(R.id.preview_view);
		findViewById(R.id.select_img_button).setOnClickListener(this);
		findViewById(R.id.left_bt_layout).setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		// 打开相机，逐帧识别预览画面
		try {
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(mPreview.getHolder());
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			// Releases whatever was opened before the failure and leaves mCamera null, so the
			// closeCamera call in onPause then does nothing.
			closeCamera();
			DialogUtil.showToastMsg(this, getString(R.string.msg_camera_framework_bug));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	private void closeCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size is read on every frame, and the whole frame is passed as luminance data
		// with no crop and no horizontal flip.
		Camera.Size size = camera.getParameters().getPreviewSize();
		decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false));
	}

	/**
	 * 识别二维码，成功则显示卡号并返回
	 */
	private boolean decode(LuminanceSource source) {
		String cardNo;
		try {
			// A frame with no readable code throws ReaderException and returns false, so the next
			// preview frame simply tries again.
			cardNo = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return false;
		} finally {
			mReader.reset();
		}
		// Closing the camera before finishing stops later frames from decoding the same code a
		// second time.
		closeCamera();
		DialogUtil.showToastMsg(this, "卡号：" + cardNo);
		setResult(RESULT_OK, new Intent().putExtra("result", cardNo));
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.select_img_button) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICTURE);
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, a cancelled picker and a result that carries no URI.
		if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK
				|| data == null || data.getData() == null) {
			return;
		}
		Bitmap bitmap = null;
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			bitmap = null;
		}
		if (bitmap != null) {
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			// getPixels fills w times h packed ARGB ints, for example 1000 x 800 = 800000, which
			// RGBLuminanceSource turns into luminance.
			int[] pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			if (decode(new RGBLuminanceSource(w, h, pixels))) {
				return;
			}
		}
		// Reached both when the picture cannot be decoded into a bitmap and when it holds no
		// readable QR code.
		DialogUtil.showToastMsg(this, getString(R.string.msg_img_error));
	}
}
