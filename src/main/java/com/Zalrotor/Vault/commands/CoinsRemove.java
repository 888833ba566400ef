/*
 * Slash command that takes a number of coins from a chosen member by adding the negated amount
 * through VaultAPI, then replies with a configurable confirmation. Both the member and the amount
 * are required options, and any sender other than a slash command is ignored.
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

public class CoinsRemove extends CommandExecutor {
    public CoinsRemove() {
        // As in CoinsAdd, the Permission config value must be an exact enum constant name, or an
        // IllegalArgumentException is thrown when this constructor runs.
        super(Commands.slash(Vault.config.getString("SlashCommands.CoinsRemove.Command"),
                    Vault.config.getString("SlashCommands.CoinsRemove.Argument.Coins.Description"))
                    .addOption(OptionType.USER, Vault.config.getString("SlashCommands.CoinsRemove.Argument.Member.Name"),
                            Vault.config.getString("SlashCommands.CoinsRemove.Argument.Member.Description"), true)
                    .addOption(OptionType.NUMBER, Vault.config.getString("SlashCommands.CoinsRemove.Argument.Coins.Name"),
                            Vault.config.getString("SlashCommands.CoinsRemove.Argument.Coins.Description"), true)
                    .setDefaultPermissions(DefaultMemberPermissions.enabledFor(Permission.valueOf(Vault.config.getString("SlashCommands.CoinsRemove.Permission")))),
                "!",
                "CoinsRemove"
        );
    }

    @Override
    protected void isExecuted(String[] args, CommandSender sender) {
        // Console and any other sender types get no reply.
        if (!(sender instanceof SlashCommand)) return;

        SlashCommand e = (SlashCommand) sender;
        Member member = e.getOption(Vault.config.getString("SlashCommands.CoinsRemove.Argument.Member.Name")).getAsMember();
        double coinsToRemove = e.getOption(Vault.config.getString("SlashCommands.CoinsRemove.Argument.Coins.Name")).getAsDouble();

        // Removal is an add of the negated amount, so removing 3 calls addCoins(member, -3.0).
        VaultAPI.addCoins(member, -coinsToRemove);

        // The message shows the positive amount entered, for example "3.0", not the negated value
        // that was applied.
        sender.replySender(Vault.config.getString("Messages.CoinsRemove").replace("%quantity", String.valueOf(coinsToRemove))
                .replace("%member", member.getAsMention()));
    }
}
