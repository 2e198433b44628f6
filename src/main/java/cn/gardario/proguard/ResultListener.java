package cn.gardario.proguard;

/**
 * 结果监听器
 */
public interface ResultListener {

    /**
     * @param msg json包
     * @param domain 服务领域
     * @param sessionCode 会话代码
     */
    void onResult(String msg, String domain, String sessionCode);
}
