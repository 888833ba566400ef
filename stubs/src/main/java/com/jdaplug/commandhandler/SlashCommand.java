/*
 * Stand-in for the JDAPlug bot host (see README.md): a member's slash command in the guild.
 */
package com.jdaplug.commandhandler;

import net.dv8tion.jda.api.entities.Member;
import net.dv8tion.jda.api.interactions.commands.OptionMapping;

import java.util.Map;

public class SlashCommand extends CommandSender {
    private final Member member;
    private final Map<String, OptionMapping> options;

    public SlashCommand(Member member, Map<String, OptionMapping> options) {
        this.member = member;
        this.options = options;
    }

    /** Null when the option was left out. */
    public OptionMapping getOption(String name) {
        return options.get(name);
    }

    public Member getMember() {
        return member;
    }
}
