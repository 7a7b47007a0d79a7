/*
 * Wraps a list of GTXScripElement. The list reference given to the constructor is what the getter
 * returns, so changes made through either are seen by both.
 */
package cn.quavero.gtx.data;

import cn.quavero.gtx.GTXScripElement;

import java.util.List;

public class PrintQueue {


    List<GTXScripElement> gtxScripElements;
    public PrintQueue(List<GTXScripElement> gtxScripElements) {

        this.gtxScripElements=gtxScripElements;
    }


    public List<GTXScripElement> getGtxScripElements() {

        return gtxScripElements;
    }





}
