// 替身：宿主框架（包 core）的调用结果；本插件不调用它的成员。
package core.object;

public class DoInvokeResult {
}
