package com.nd.contentService;

import java.io.File;

/** One transfer with the content service: the local file, and the session, folder and name it gets there. */
public class TransmitInfo {
    /** 0: upload. */
    public int transmitType;
    public File file;
    public String session;
    public String path;
    public String fileName;
}
