/*
 * Stand-in for the JDAPlug bot host's command base class (see README.md).
 */
package com.jdaplug.commands;

import com.jdaplug.commandhandler.CommandSender;
import net.dv8tion.jda.api.interactions.commands.build.SlashCommandData;

public abstract class CommandExecutor {
    public final SlashCommandData data;
    public final String name;

    /** The prefix is for commands typed in text channels, which the stand-in has none of. */
    public CommandExecutor(SlashCommandData data, String prefix, String name) {
        this.data = data;
        this.name = name;
    }

    protected abstract void isExecuted(String[] args, CommandSender sender);

    /** Host side: runs the command for that sender. */
    public void execute(String[] args, CommandSender sender) {
        isExecuted(args, sender);
    }
}
