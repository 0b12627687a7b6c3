/*
 * Contract for sending an image file to a URL and reporting the outcome.
 */
package com.galneno.program.utils.upload;

import java.io.File;

/**
 * @desc :   上传图片文件
 */
public interface ImageUploader {

    public void uploadImage(File file, UploadCallback callback, int type, String url);
}
