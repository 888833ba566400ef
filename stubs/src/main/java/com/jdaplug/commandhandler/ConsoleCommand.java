/*
 * Stand-in for the JDAPlug bot host (see README.md): a command typed on the bot's console.
 */
package com.jdaplug.commandhandler;

public class ConsoleCommand extends CommandSender {
}
