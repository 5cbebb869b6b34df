/*
 * Carries one welcome-page advert image: its URL, name, bytes, local path, date and flags. Unlike
 * the other classes in this package, it has no @Table or @Id annotation, and all its members are
 * plain getters and setters.
 */
package cn.com.alleno.domin;

/**
 * 欢迎页广告的实体类
 */
public class WelcomeInfo
{
    private String picurl;
    private long imgDate;
    /**
     * Stays false until setStartPic is called with true.
     */
    private boolean isStartPic = false;
    private String pic_sdcard_path;

    public String getPicname()
    {
        return picname;
    }
    public void setPicname(String picname)
    {
        this.picname = picname;
    }
    private String picname;
    private byte[] picbyte;
    private String contentid;
    /**
     * Kept as an int rather than a boolean; no range of values is enforced.
     */
    private int isNew;
    /**
     * Returns the stored array itself, so changes made by the caller alter this object's image
     * data; setPicbyte likewise keeps the caller's array.
     */
    public byte[] getPicbyte()
    {
        return picbyte;
    }
    public void setPicbyte(byte[] picbyte)
    {
        this.picbyte = picbyte;
    }
    public String getContentid()
    {
        return contentid;
    }
    public void setContentid(String contentid)
    {
        this.contentid = contentid;
    }
    public int getIsNew()
    {
        return isNew;
    }
    public void setIsNew(int isnew)
    {
        this.isNew = isnew;
    }
    public String getPicurl()
    {
        return picurl;
    }
    public void setPicurl(String url)
    {
        this.picurl = url;
    }
    /**
     * Stored as a long; this class fixes no unit or epoch for it.
     */
    public long getImgDate() {
        return imgDate;
    }
    public void setImgDate(long imgDate) {
        this.imgDate = imgDate;
    }
    public String getPic_sdcard_path() {
        return pic_sdcard_path;
    }
    public boolean isStartPic() {
        return isStartPic;
    }
    public void setStartPic(boolean isStartPic) {
        this.isStartPic = isStartPic;
    }
    public void setPic_sdcard_path(String pic_sdcard_path) {
        this.pic_sdcard_path = pic_sdcard_path;
    }


}
