package mp.isrpapi;

/**
 * 内容：isrp接口类的基类
 */
public class BaseApi {
}
