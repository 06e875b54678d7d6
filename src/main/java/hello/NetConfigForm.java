/*
 * Form for editing the network results URL, user name and code held in static OptionsMenu fields;
 * the form is its own command listener, and both commands return to the main menu, but only OK
 * copies the three field strings back first.
 */
package hello;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class NetConfigForm extends Form implements CommandListener {

    public NetConfigForm() {
        super(Labels.getLabel("NETCONFIG_HEADER"));
        setCommandListener(this);
        // commandAction dispatches on the command types, not on the command instances.
        addCommand(new Command(Labels.getLabel("CANCEL"), Command.EXIT, 1));
        addCommand(new Command(Labels.getLabel("ACCEPT"), Command.OK, 1));
        // An initial value longer than 64 or 12 characters makes the TextField constructor throw.
        urlField = new TextField(Labels.getLabel("NETCONFIG_URL"), OptionsMenu.netResultsUrl, 64, TextField.URL);
        usernameField = new TextField(Labels.getLabel("NETCONFIG_USERNAME"), OptionsMenu.netResultsLogin, 12, TextField.ANY);
        codeField = new TextField(Labels.getLabel("NETCONFIG_CODE"), OptionsMenu.netResultsCode, 12, TextField.ANY);
        // Fields appear in append order, so the code field sits above the user name field.
        append(urlField);
        append(codeField);
        append(usernameField);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command.getCommandType() == Command.EXIT) {
            Skoki3D.getInstance().showMainMenu();
        } else
        if (command.getCommandType() == Command.OK) {
            // Cancel leaves the OptionsMenu values as they were, and the next form built starts
            // from whatever these fields hold.
            OptionsMenu.netResultsUrl = urlField.getString();
            OptionsMenu.netResultsLogin = usernameField.getString();
            OptionsMenu.netResultsCode = codeField.getString();
            Skoki3D.getInstance().showMainMenu();
        }
    }

    TextField urlField;
    TextField codeField;
    TextField usernameField;
}
