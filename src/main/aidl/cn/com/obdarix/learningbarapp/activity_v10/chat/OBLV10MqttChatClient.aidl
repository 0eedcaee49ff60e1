package cn.com.obdarix.learningbarapp.activity_v10.chat;

/**
 * The chat service's calls (served by OBLV10MqttClientHelper): sends go to the message server over
 * HTTP, and the replies come back through the service's handler.
 */
interface OBLV10MqttChatClient {
    void sendAudioFile(String fromUser, String toUser, String audioFilePath, String audioDur, String id);
    void sendFile(String fromUser, String toUser, String uploadFilePath, String id);
    void sendUserIcon(String fromUser, String iconPath, int toUrlId);
    void sendMessage(String fromUser, String toUser, String content, String id);
    void getNewMessge(String user);
}
