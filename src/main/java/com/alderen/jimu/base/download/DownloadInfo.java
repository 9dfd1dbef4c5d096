/*
 * Database row for one file download in the downloadInfo table, mapped by xUtils annotations. It
 * holds the source URL, save path, total and downloaded lengths, progress, and resume and rename
 * flags. The state is stored as the int from DownloadState.value(), starting at STOPPED, and
 * setState converts an enum through value().
 */
package com.alderen.jimu.base.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "downloadInfo")
public class DownloadInfo {

    /**
     * The public no-argument constructor lets the ORM create instances when it reads rows.
     */
    public DownloadInfo(){
    }

    /**
     * isId marks this column as the table's primary key.
     */
    @Column(name = "id", isId = true)
    public long id;
    /**
     * 文件的下载地址
     */
    @Column(name = "url")
    public String url;
    /**
     * 文件的保存地址
     */
    @Column(name = "fileSavePath")
    public String fileSavePath;
    /**
     * 文件总的长度
     */
    @Column(name = "fileLength")
    public long fileLength;

    @Column(name = "downloadedLength")
    /**
     * 已下载文件的长度
     */
    public long downloadedLength = 0;

    @Column(name = "label")
    /**
     * 标签
     */
    public String label;
    /**
     * Stored as an int, so comparisons must go through DownloadState.value() rather than the enum
     * itself.
     */
    @Column(name = "state")
    public int state = DownloadState.STOPPED.value();

    @Column(name = "autoResume")
    /** 下载暂停后，再次启动任务时，是否支持断点续传. */
    public boolean autoResume;

    @Column(name = "autoRename")
    /** 当下载完成后自动为文件命名. */
    public boolean autoRename;
    @Column(name = "progress")
    public int progress;

    /**
     * A null state throws NullPointerException when value() is called.
     */
    public void setState(DownloadState state) {
        this.state = state.value();
    }
}
