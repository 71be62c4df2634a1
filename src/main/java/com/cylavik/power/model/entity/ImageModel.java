/*
 * Serializable state for one image: its local path, remote URL, server id, upload and review
 * status and image settings. New instances start with uploadStatus 0, an empty imgDesc, isSynced
 * true, isChanged false, quality 70 and a target size of 1000000.
 */
package com.cylavik.power.model.entity;

import java.io.Serializable;

public class ImageModel implements Serializable {

    /**
     * 本地图库路径
     */
    public String path;
    /**
     * 照片Http路径
     */
    public String httpUrl;
    /**
     * 服务器ID
     */
    public String id;
    /**
     * 上传状态
     */
    public int uploadStatus = 0;
    /**
     * 描述
     */
    public String imgDesc = "";
    /**
     * 占位图
     */
    public String placeholder;
    // 虚拟占位图展示
    public String placeholderTip;
    //失败上传原因,用以提示userinfo
    public String failUploadReason;
    /**
     * 状态
     */
    public String status;
    /**
     * 驳回原因
     */
    public String rejectRemark;
    /**
     * 驳回原因
     */
    public String rejectReason;
    // 驳回图片提示
    public String rejectReasonImageTip;
    /**
     * 采集类型
     */
    public int method;
    /**
     * 是否同步
     */
    public boolean isSynced = true;
    /**
     * 是否变化
     */
    public boolean isChanged = false;
    /**
     * 图像压缩质量
     */
    public int imageQuality = 70;
    public int required;
    public int imageType;
    /**
     * 目标图像大小
     */
    public long imageSize = 1000000;
    public String outlineUrl;
    public boolean isSkip = false;

    /**
     * Copies fifteen of the fields into a new instance; placeholderTip, imageQuality, required,
     * imageType, outlineUrl and isSkip keep the new instance's defaults (70 for quality, false for
     * isSkip, null or 0 for the rest). Every copied value is a primitive or a String, so the two
     * objects share no mutable state.
     */
    public ImageModel deepCopy() {
        ImageModel retItem = new ImageModel();
        retItem.path = path;
        retItem.httpUrl = httpUrl;
        retItem.id = id;
        retItem.uploadStatus = uploadStatus;
        retItem.imgDesc = imgDesc;
        retItem.placeholder = placeholder;
        retItem.failUploadReason = failUploadReason;
        retItem.rejectRemark = rejectRemark;
        retItem.rejectReason = rejectReason;
        retItem.status = status;
        retItem.method = method;
        retItem.isSynced = isSynced;
        retItem.isChanged = isChanged;
        retItem.imageSize = imageSize;
        retItem.rejectReasonImageTip = rejectReasonImageTip;
        return retItem;
    }

}
