/*
 * Element list nested under a packet's content. It starts empty, and after setTextList the adds go
 * into the list the caller passed in.
 */
package cn.quavero.gtx.data;

import cn.quavero.gtx.GTXScripElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个 Cubinote 包里的打印元素
 */
public class ScripContent {

	private List<GTXScripElement> textList = new ArrayList<>();

	public List<GTXScripElement> getTextList() {
		return textList;
	}

	public void setTextList(List<GTXScripElement> textList) {
		this.textList = textList;
	}

	public void addGTXScripElement(GTXScripElement element) {
		textList.add(element);
	}
}
