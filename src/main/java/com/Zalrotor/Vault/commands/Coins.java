/*
 * Shows a member's coin balance, either from the console or as a slash command. The console path
 * finds a guild and resolves the member by username prefix asynchronously, then replies from the
 * callback. The slash path replies with a configurable embed for the caller or for the chosen
 * member. All command names, texts, colours and footers come from Vault.config, and balances are
 * read through VaultAPI.getCoins.
 */
package com.Zalrotor.Vault.commands;

import com.Zalrotor.Vault.Vault;
import com.Zalrotor.Vault.api.VaultAPI;
import com.jdaplug.JDAPlug;
import com.jdaplug.commandhandler.CommandSender;
import com.jdaplug.commandhandler.ConsoleCommand;
import com.jdaplug.commandhandler.SlashCommand;
import com.jdaplug.commands.CommandExecutor;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.entities.Guild;
import net.dv8tion.jda.api.entities.Member;
import net.dv8tion.jda.api.interactions.commands.OptionType;
import net.dv8tion.jda.api.interactions.commands.build.Commands;

public class Coins extends CommandExecutor {
    /**
     * Registers a slash command with a single optional USER option, so it can be invoked with or
     * without a target. The configured command name is also passed to CommandExecutor as the last
     * argument, after "!".
     */
    public Coins() {
        super(Commands.slash(Vault.config.getString("SlashCommands.Coins.Command"),
                    Vault.config.getString("SlashCommands.Coins.Description"))
                    .addOption(OptionType.USER, Vault.config.getString("SlashCommands.Coins.Argument.Member.Name"),
                            Vault.config.getString("SlashCommands.Coins.Argument.Member.Description"), false),
                "!",
                Vault.config.getString("SlashCommands.Coins.Command")
        );
    }

    @Override
    protected void isExecuted(String[] args, CommandSender sender) {
        // Console takes a username prefix in args[0], then optionally a guild name; without one,
        // the first guild the bot is in is searched.
        if (sender instanceof ConsoleCommand) {
            // With no arguments there is no username to search for, so only the usage line is
            // sent.
            if (args.length == 0) {
                sender.sendSenderMessage("Use: vault <username> or vault <username> <guild name>");
            }else {
                String username = args[0];
                // For "vault bob My Server", username is "bob" and the guild name is "My Server",
                // rebuilt by joining args[1..] with spaces and matched ignoring case.
                List<Guild> guilds = args.length == 1 ? JDAPlug.getJDA().getGuilds()
                        : JDAPlug.getJDA().getGuildsByName(String.join(" ", Arrays.copyOfRange(args, 1, args.length)), true);
                if (guilds.size() != 0) {
                    // When several guilds match, only the first is searched.
                    Guild guild = guilds.get(0);
                    // The limit of 1 returns at most one member whose name starts with the prefix.
                    // The lookup is asynchronous, so the reply is sent from the success or error
                    // callback, not from this method.
                    guild.retrieveMembersByPrefix(username, 1)
                            .onSuccess(list -> {
                                if (list.size() == 0) {
                                    sender.sendSenderMessage("No member found with the username " + username);
                                }else {
                                    Member member = list.get(0);
                                    sender.sendSenderMessage("The member " + member.getUser().getName() + " has " + VaultAPI.getCoins(member) + " coins!");
                                }
                            })
                            .onError(error -> {
                                sender.sendSenderMessage("There was an error retrieving the username!");
                            });
                }else {
                    sender.sendSenderMessage("No guilds found");
                }
            }
        }else if (sender instanceof SlashCommand) {
            SlashCommand e = (SlashCommand) sender;
            String optionName = Vault.config.getString("SlashCommands.Coins.Argument.Member.Name");
            // The option is null when the caller leaves out the optional member argument, and then
            // the caller's own balance is shown.
            if (e.getOption(optionName) != null) {
                sender.replySenderEmbeds(getCoinsEmbedMember(e.getOption(optionName).getAsMember()).build());
            }else {
                sender.replySenderEmbeds(getCoinsEmbed(e.getMember()).build());
            }
        }
    }

    /**
     * Builds the embed for the caller's own balance. %coins is replaced with String.valueOf of the
     * double, so a balance of 12 prints as "12.0".
     */
    private EmbedBuilder getCoinsEmbed(Member member) {
        EmbedBuilder embedBuilder = new EmbedBuilder();
        embedBuilder.setAuthor(member.getEffectiveName(), null, member.getEffectiveAvatarUrl());
        embedBuilder.setTitle(Vault.config.getString("Messages.Coins.Self.Title"));
        embedBuilder.setDescription(Vault.config.getString("Messages.Coins.Self.Description")
                .replace("%coins", String.valueOf(VaultAPI.getCoins(member))));
        // Color.decode needs a numeric string such as "#FF0000" and throws NumberFormatException
        // otherwise.
        embedBuilder.setColor(Color.decode(Vault.config.getString("Messages.Coins.Self.Color")));
        // An empty FooterImage means the footer is set with text only and no icon.
        if (!Vault.config.getString("Messages.Coins.Self.FooterImage").isEmpty()) {
            embedBuilder.setFooter(Vault.config.getString("Messages.Coins.Self.FooterText"), Vault.config.getString("Messages.Coins.Self.FooterImage"));
        }else {
            embedBuilder.setFooter(Vault.config.getString("Messages.Coins.Self.FooterText"));
        }
        return embedBuilder;
    }

    /**
     * Builds the embed for another member's balance. %name becomes the effective name (the
     * nickname if set, otherwise the username) in the title, description and footer text, and
     * %coins becomes the balance.
     */
    private EmbedBuilder getCoinsEmbedMember(Member member) {
        String nickname = member.getEffectiveName();
        EmbedBuilder embedBuilder = new EmbedBuilder();
        embedBuilder.setAuthor(member.getEffectiveName(), null, member.getEffectiveAvatarUrl());
        embedBuilder.setTitle(Vault.config.getString("Messages.Coins.Member.Title").replace("%name", nickname));
        embedBuilder.setDescription(Vault.config.getString("Messages.Coins.Member.Description")
                .replace("%name", nickname).replace("%coins", String.valueOf(VaultAPI.getCoins(member))));
        embedBuilder.setColor(Color.decode(Vault.config.getString("Messages.Coins.Member.Color")));
        if (!Vault.config.getString("Messages.Coins.Member.FooterImage").isEmpty()) {
            embedBuilder.setFooter(Vault.config.getString("Messages.Coins.Member.FooterText").replace("%name", nickname),
                    Vault.config.getString("Messages.Coins.Member.FooterImage"));
        }else {
            embedBuilder.setFooter(Vault.config.getString("Messages.Coins.Member.FooterText").replace("%name", nickname));
        }
        return embedBuilder;
    }
}
