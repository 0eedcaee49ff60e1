package cn.com.obdarix.learningbarapp.activity_v10.chat;

import java.io.File;

/**
 * One file part of a multipart upload: the file, the form field it goes under and its type.
 */
public class OBLV10FormFile {

    final File file;
    final String parameterName;
    final String contentType;

    public OBLV10FormFile(File file, String parameterName, String contentType) {
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType;
    }
}
