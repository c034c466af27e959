package cn.xiaoneng.mqtt;

/** Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng): only the members the project calls. */
public interface MqttListener {
    void onStateChange(int state);

    void onSubscribeResult(boolean success);

    void onPublishResult(boolean success, String payload);

    void onMessageArrived(String topic, String message);
}
