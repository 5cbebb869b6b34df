/*
 * Maps the hotel facility table to a class holding an icon and a name per facility. BaseService
 * turns each non-static field into a TEXT column of table t_a_tools, with id as the primary key.
 */
package cn.com.alleno.domin;

import cn.com.torvarel.platform.annotation.Id;
import cn.com.torvarel.platform.annotation.Table;

/**
 * @className:Tools
 * @description:酒店设施（图标和名称）
 */
@Id(name = "id")
@Table(name = "t_a_tools")
public class Tools {
	private String id;
	private String tool_id;//设施编号，与酒店设施字符串中的编号对应
	private String drawable;//图标资源id
	private String content;//名称
	private String type;//hotel、room、restaurant
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTool_id() {
		return tool_id;
	}
	public void setTool_id(String tool_id) {
		this.tool_id = tool_id;
	}
	public String getDrawable() {
		return drawable;
	}
	public void setDrawable(String drawable) {
		this.drawable = drawable;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
