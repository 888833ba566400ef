/*
 * Slash command that adds a number of coins to a chosen member and then replies with a
 * configurable confirmation. Both the member and the amount are required options. Only the slash
 * path does anything, and the balance change goes through VaultAPI.
 */
package com.Zalrotor.Vault.commands;

import com.Zalrotor.Vault.Vault;
import com.Zalrotor.Vault.api.VaultAPI;
import com.jdaplug.commandhandler.CommandSender;
import com.jdaplug.commandhandler.SlashCommand;
import com.jdaplug.commands.CommandExecutor;

import net.dv8tion.jda.api.Permission;
import net.dv8tion.jda.api.entities.Member;
import net.dv8tion.jda.api.interactions.commands.DefaultMemberPermissions;
import net.dv8tion.jda.api.interactions.commands.OptionType;
import net.dv8tion.jda.api.interactions.commands.build.Commands;

public class CoinsAdd extends CommandExecutor {
    /**
     * The default permission is parsed with Permission.valueOf, so the config value must exactly
     * match an enum constant name, such as "ADMINISTRATOR", or an IllegalArgumentException is
     * thrown while the command is constructed during enable.
     */
    public CoinsAdd() {
        super(Commands.slash(Vault.config.getString("SlashCommands.CoinsAdd.Command"),
                    Vault.config.getString("SlashCommands.CoinsAdd.Argument.Coins.Description"))
                    .addOption(OptionType.USER, Vault.config.getString("SlashCommands.CoinsAdd.Argument.Member.Name"),
                            Vault.config.getString("SlashCommands.CoinsAdd.Argument.Member.Description"), true)
                    .addOption(OptionType.NUMBER, Vault.config.getString("SlashCommands.CoinsAdd.Argument.Coins.Name"),
                            Vault.config.getString("SlashCommands.CoinsAdd.Argument.Coins.Description"), true)
                    .setDefaultPermissions(DefaultMemberPermissions.enabledFor(Permission.valueOf(Vault.config.getString("SlashCommands.CoinsAdd.Permission")))),
                "!",
                "coinsadd"
        );
    }

    @Override
    protected void isExecuted(String[] args, CommandSender sender) {
        // Console and any other sender types are ignored without a reply.
        if (!(sender instanceof SlashCommand)) return;

        SlashCommand e = (SlashCommand) sender;
        // Both options are declared required, so they are read here without a null check.
        Member member = e.getOption(Vault.config.getString("SlashCommands.CoinsAdd.Argument.Member.Name")).getAsMember();
        double coinsToAdd = e.getOption(Vault.config.getString("SlashCommands.CoinsAdd.Argument.Coins.Name")).getAsDouble();

        VaultAPI.addCoins(member, coinsToAdd);

        // %quantity shows the double as given, so an amount of 5 prints as "5.0". %member becomes
        // a mention of the target.
        sender.replySender(Vault.config.getString("Messages.CoinsAdd").replace("%quantity", String.valueOf(coinsToAdd))
        .replace("%member", member.getAsMention()));
    }
}
