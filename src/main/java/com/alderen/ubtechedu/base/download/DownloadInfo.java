/*
 * Row class for the xUtils database table downloadInfo, holding one download's URL, save path,
 * progress and byte counts. The state column keeps the int from DownloadState.value() and starts
 * at STOPPED.
 */
package com.alderen.ubtechedu.base.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="downloadInfo")
public class DownloadInfo {

    @Column(name = "id", isId = true)
    public long id;

    @Column(name = "label")
    public String label;

    @Column(name = "url")
    public String url;

    @Column(name = "progress")
    public int progress;

    @Column(name = "state")
    public int state = DownloadState.STOPPED.value();

    @Column(name = "fileSavePath")
    public String fileSavePath;

    @Column(name = "autoResume")
    public boolean autoResume;

    @Column(name = "autoRename")
    public boolean autoRename;

    @Column(name = "fileLength")
    public long fileLength;

    @Column(name = "downloadedLength")
    public long downloadedLength = 0;

    // set State
    public void setState(DownloadState state) {
        // Stores the enum's int code so the column holds a plain int; passing null throws
        // NullPointerException.
        this.state = state.value();
    }
}
