/*
 * Extends BaseApi, holding only a logger and a BaseProcess; declares no methods.
 */
package mp.isrpapi;

import org.apache.log4j.Logger;

/**
 * 内容： 所有isrp的接口调用，就通过这个类的API
 */
public class IsrpApi extends BaseApi {
	private static Logger logger = Logger.getLogger(IsrpApi.class);
	private BaseProcess baseProcess = new BaseProcess();
}
