/*
 * Sends a UPnP SOAP GetCommonLinkProperties call as a POST to port 49000 and reports the reply to
 * the handler under message code 99. buildRequest adds content length, content type and SOAPAction
 * headers to the base request, then a blank line and the SOAP envelope as the body.
 */
package app.ui;

import android.os.Handler;

public class WanLinkPropertiesRequest extends HttpRequestTask {
    public WanLinkPropertiesRequest(Handler handler, String server) {
        super(handler, server);
    }

    @Override
    StringBuilder buildRequest() {
        StringBuilder sb = super.buildRequest();

        String body = buildSoapEnvelope("GetCommonLinkProperties", "urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1");

        // The length counts the body's characters, trailing CRLF included; the envelope is ASCII,
        // so this equals its byte count.
        sb.append("Content-Length: ").append(body.length()).append("\r\n");
        sb.append("Content-Type: text/xml; charset=\"utf-8\"").append("\r\n");
        sb.append("SOAPAction: ").append("urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1").append("#").append("GetCommonLinkProperties").append("\r\n");
        // This blank line ends the headers; HttpRequestTask.run adds one more CRLF after the body.
        sb.append("\r\n");
        sb.append(body);
        return sb;
    }

    private String buildSoapEnvelope(String action, String serviceName) {
        StringBuilder body = new StringBuilder(250);
        body.append("<s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        // For example, this gives <u:GetCommonLinkProperties
        // xmlns:u="urn:...WANCommonInterfaceConfig:1"/>, a self-closing action element with no
        // arguments.
        body.append("<s:Body>").append("<u:").append(action).append(" xmlns:u=\"").append(serviceName).append("\"/>").append("</s:Body>");
        body.append("</s:Envelope>").append("\r\n");
        return body.toString();
    }

    @Override
    int getMessageWhat() {
        return 99;
    }

    @Override
    String getPath() {
        return "/igdupnp/control/WANCommonIFC1";
    }

    @Override
    String getMethod() {
        return "POST";
    }

    @Override
    int getPort() {
        return 49000;
    }
}
