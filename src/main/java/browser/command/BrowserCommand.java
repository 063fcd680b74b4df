/*
 * Base class for commands that a browser proxy runs on behalf of a page. Each subclass implements
 * execute with its JSON parameters and reports back through the send methods. Those methods
 * forward to the shared proxy, tagging every result with the command's id and name so the proxy
 * can match the reply to its request.
 */
package browser.command;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.browser.sdk.BrowserProxy;

import org.json.JSONObject;

public abstract class BrowserCommand {

    public BrowserProxy proxy;

    public String cmdId;

    public String cmdName;

    public WhistleApplication application;

    /**
     * Receives the command's JSON parameters; subclasses report their outcome through the send
     * methods below rather than by returning a value.
     */
    public abstract void execute(JSONObject params);

    public BrowserCommand(BrowserProxy browserProxy, String cmdId, String cmdName) {
        this.proxy = browserProxy;
        this.cmdId = cmdId;
        this.cmdName = cmdName;
        // The application comes from the global singleton at construction time, so it is null if
        // the command is built before that instance is set.
        this.application = WhistleApplication.instance;
    }

    public void sendCancelResult() {
        this.proxy.sendCancelResult(this.cmdId, this.cmdName);
    }

    // Colons and quotes are replaced by spaces before the message is passed on
    public void sendFailedResult(String message) {
        BrowserProxy browserProxy = this.proxy;
        String id = this.cmdId;
        String name = this.cmdName;
        String withoutColons = message.replace(":", " ");
        String withoutQuotes = withoutColons.replace("'", " ");
        // For example, err:"x" first becomes err "x" and is then sent as err  x (with a trailing
        // space).
        browserProxy.sendFailedResult(id, name, withoutQuotes.replace("\"", " "));
    }

    public void sendProgressResult(JSONObject result) {
        this.proxy.sendProgressResult(this.cmdId, this.cmdName, result);
    }

    public void sendSucceedResult(JSONObject result) {
        this.proxy.sendSucceedResult(this.cmdId, this.cmdName, result);
    }

    public void sendCancelResult(JSONObject result) {
        this.proxy.sendCancelResult(this.cmdId, this.cmdName, result);
    }
}
