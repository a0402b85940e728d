// Stand-in for the Yuntongxun IM SDK (com.yuntongxun.ecsdk): the message type, named only as a list element.
package com.yuntongxun.ecsdk;

public class ECMessage {
}
