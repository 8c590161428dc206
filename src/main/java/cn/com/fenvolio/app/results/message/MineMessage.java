/*
 * Represents one message as a row of the xUtils table mine_message, with each field bound to a
 * column by annotation and read or written only through plain accessors. The message id is the id
 * column, so saving two objects with the same id targets the same row.
 */
package cn.com.fenvolio.app.results.message;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 我的消息
 */
@Table(name = "mine_message")
public class MineMessage implements Serializable {

    /**
     * A numeric time and a text creation time are both kept, and this class does not convert one
     * into the other.
     */
    @Column(name = "unix_time")
    private Long unixTime;

    @Column(name = "msg_id", isId = true)
    private String msgId;

    @Column(name = "title")
    private String title;

    @Column(name = "content")
    private String content;

    @Column(name = "create_time")
    private String createTime;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public Long getUnixTime() {
        return unixTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnixTime(Long unixTime) {
        this.unixTime = unixTime;
    }
}
