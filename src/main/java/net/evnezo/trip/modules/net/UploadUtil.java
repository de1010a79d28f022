/*
 * Compresses the images behind a list of URIs with Luban and turns the results into multipart form
 * parts for upload. getImageBody resolves the URIs to file paths, compresses them into the cache
 * directory and adds each finished file to one shared builder. The listener gets the full list of
 * parts only after every file has come back, or a failure message if compression fails.
 */
package net.evnezo.trip.modules.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.evnezo.trip.modules.utils.LogUtil;
import net.evnezo.trip.modules.utils.PhotoFromPhotoAlbum;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class UploadUtil {
    private static final String TAG = UploadUtil.class.getSimpleName();

    public static void getImageBody(Context context, final List<Uri> urls, OnLisener lisener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        List<MultipartBody.Part> parts = new ArrayList<>();
        // A one-element array, so the anonymous listener can change the count. It starts at the
        // number of URIs and drops once per compressed file; for example, three URIs go 3, 2, 1,
        // 0, and the parts are delivered at 0.
        final int[] urlsCount = {urls.size()};
        Luban.with(context)
                .load(PhotoFromPhotoAlbum.getRealFilePaths(context, urls))                     //传人要压缩的图片列表
                .ignoreBy(100)
                .setTargetDir(context.getCacheDir().getAbsolutePath())                        //设置压缩后文件存储位置
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and GIF files are left uncompressed.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));  //是否需要压缩
                    }
                })
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override

                    public void onStart() {
                        LogUtil.e(TAG, "CompressStart");
                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtil.e(TAG, "file---------->" + file.getAbsolutePath());
                        urlsCount[0]--;
                        RequestBody requestBody =  RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        // Each file becomes a part named files with its own file name, appended in
                        // the order the files finish.
                        builder.addFormDataPart("files", file.getName(), requestBody);
                        if (lisener != null && urlsCount[0] == 0) {
                            parts.addAll(builder.build().parts());
                            LogUtil.e(TAG, urlsCount[0] + "<----------PartsSize------------------->" + parts.size());
                            lisener.onSucceed(parts);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Setting the count to zero makes any later success take it below zero, so
                        // onSucceed cannot follow a failure.
                        urlsCount[0] = 0;
                        if (lisener != null)
                            lisener.onFailed("上传失败");
                        LogUtil.e(TAG, "onError");
                    }


                }).launch();


    }

    public interface OnLisener {
        void onSucceed(List<MultipartBody.Part> parts);

        void onFailed(String msg);
    }


}
