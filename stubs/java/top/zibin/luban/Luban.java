// Small replacement for Luban (not served): compresses images to JPEG in a background thread, results on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class Luban {

    private static final int MAX_SIDE = 1280;

    private List<String> mPaths;
    private int mIgnoreKb;
    private String mTargetDir;
    private CompressionPredicate mPredicate;
    private OnCompressListener mListener;

    private Luban() {
    }

    public static Luban with(Context context) {
        return new Luban();
    }

    public Luban load(List<String> paths) {
        mPaths = paths;
        return this;
    }

    /** Files of at most this many KB are passed on unchanged. */
    public Luban ignoreBy(int kb) {
        mIgnoreKb = kb;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        mTargetDir = targetDir;
        return this;
    }

    /** Paths for which the predicate answers false are passed on unchanged. */
    public Luban filter(CompressionPredicate predicate) {
        mPredicate = predicate;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    /** onStart now, then onSuccess for each path in order, or onError once and stop (also for no paths). */
    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        mListener.onStart();
        if (mPaths.isEmpty()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(new IllegalArgumentException("image file cannot be null"));
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : mPaths) {
                    try {
                        final File file = compress(path);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onSuccess(file);
                            }
                        });
                    } catch (final Exception e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onError(e);
                            }
                        });
                        return;
                    }
                }
            }
        }).start();
    }

    private File compress(String path) throws IOException {
        File source = new File(path);
        if ((mPredicate != null && !mPredicate.apply(path)) || source.length() <= mIgnoreKb * 1024L) {
            return source;
        }
        // utilcode halves the size until both sides fit
        Bitmap bitmap = ImageUtils.getBitmap(source, MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        File dir = new File(mTargetDir);
        dir.mkdirs();
        File target = File.createTempFile("luban", ".jpg", dir);
        if (!ImageUtils.save(bitmap, target, Bitmap.CompressFormat.JPEG, 60, true)) {
            throw new IOException("cannot write " + target);
        }
        return target;
    }
}
