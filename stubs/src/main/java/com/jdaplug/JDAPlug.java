/*
 * Stand-in for the JDAPlug bot host, which no registry serves (see README.md). It loads the plugin
 * that plugin.yml names, keeps the command executors that it registers and runs the commands typed
 * on its console. Discord can't be reached, so JDA's own entity classes stand in for it offline:
 * one guild, whose members join the first time a console line names them.
 */
package com.jdaplug;

import com.jdaplug.commandhandler.ConsoleCommand;
import com.jdaplug.commandhandler.SlashCommand;
import com.jdaplug.commands.CommandExecutor;
import com.jdaplug.plugins.JavaPlugin;
import gnu.trove.map.hash.TLongObjectHashMap;
import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.Permission;
import net.dv8tion.jda.api.entities.Member;
import net.dv8tion.jda.api.entities.Role;
import net.dv8tion.jda.api.interactions.commands.OptionMapping;
import net.dv8tion.jda.api.interactions.commands.OptionType;
import net.dv8tion.jda.api.interactions.commands.build.OptionData;
import net.dv8tion.jda.api.utils.concurrent.Task;
import net.dv8tion.jda.api.utils.data.DataObject;
import net.dv8tion.jda.internal.JDAImpl;
import net.dv8tion.jda.internal.entities.GuildImpl;
import net.dv8tion.jda.internal.entities.MemberImpl;
import net.dv8tion.jda.internal.entities.RoleImpl;
import net.dv8tion.jda.internal.entities.UserImpl;
import net.dv8tion.jda.internal.utils.UnlockHook;
import net.dv8tion.jda.internal.utils.concurrent.task.GatewayTask;
import net.dv8tion.jda.internal.utils.config.AuthorizationConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

public class JDAPlug {
    public static final String GUILD_NAME = "Stand-in Guild";
    private static final JDAImpl jda = new JDAImpl(new AuthorizationConfig("stand-in"));
    private static final GuildImpl guild = new Guild();
    private static final List<CommandExecutor> executors = new ArrayList<>();

    static {
        try (UnlockHook hook = jda.getGuildsView().writeLock()) {
            jda.getGuildsView().getMap().put(guild.getIdLong(), guild);
        }
    }

    public static JDA getJDA() {
        return jda;
    }

    public static void registerEvents(CommandExecutor... commands) {
        executors.addAll(Arrays.asList(commands));
    }

    /** The host's start: enables the plugin, then runs console lines until "stop" or the end of input. */
    public static void main(String[] args) throws Exception {
        executors.clear();
        JavaPlugin plugin = JavaPlugin.load();
        for (CommandExecutor executor : executors) {
            Long permissions = executor.data.getDefaultPermissions().getPermissionsRaw();
            System.out.println("Slash command /" + executor.data.getName() + " "
                    + executor.data.getOptions().stream().map(o -> o.getName() + ":" + o.getType()).collect(Collectors.toList())
                    + ", default permission " + (permissions == null ? "everyone" : Permission.getPermissions(permissions)));
        }
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                if (!line.isBlank()) run(line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
        plugin.disable();
    }

    /** "command args..." runs on the console; "@member /command option:value..." is that member's slash command. */
    private static void run(String[] words) {
        if (!words[0].startsWith("@")) {
            find(words[0], false).execute(Arrays.copyOfRange(words, 1, words.length), new ConsoleCommand());
            return;
        }
        CommandExecutor executor = find(words[1].replaceFirst("^/", ""), true);
        String[] args = Arrays.copyOfRange(words, 2, words.length);
        Map<String, OptionMapping> options = new HashMap<>();
        for (String word : args) {
            String[] pair = word.split(":", 2);
            OptionData option = executor.data.getOptions().stream().filter(o -> o.getName().equals(pair[0])).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("No option " + pair[0]));
            TLongObjectHashMap<Object> resolved = new TLongObjectHashMap<>();
            Object value = pair[1];
            if (pair[1].startsWith("@&")) {
                // A role mention; Discord offers roles only for mentionable and role options.
                if (option.getType() != OptionType.MENTIONABLE) throw new IllegalArgumentException("Option " + pair[0] + " takes no role");
                Role role = new RoleImpl(id(pair[1].substring(2)), guild).setName(pair[1].substring(2));
                resolved.put(role.getIdLong(), role);
                value = role.getId();
            } else if (option.getType() == OptionType.MENTIONABLE || option.getType() == OptionType.USER) {
                Member member = member(pair[1]);
                resolved.put(member.getIdLong(), member);
                value = member.getId();
            } else if (option.getType() == OptionType.NUMBER) {
                value = Double.parseDouble(pair[1]);
            }
            DataObject data = DataObject.empty().put("type", option.getType().getKey()).put("name", pair[0]).put("value", value);
            options.put(pair[0], new OptionMapping(data, resolved, jda, guild));
        }
        executor.execute(args, new SlashCommand(member(words[0]), options));
    }

    private static CommandExecutor find(String name, boolean slash) {
        return executors.stream().filter(e -> name.equals(slash ? e.data.getName() : e.name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown command " + name));
    }

    /** The guild's member of that name, who joins the first time with a user id made from his name. */
    private static Member member(String mention) {
        String name = mention.replaceFirst("^@", "");
        long id = id(name);
        Member member = guild.getMemberById(id);
        if (member == null) {
            member = new MemberImpl(guild, new UserImpl(id, jda).setName(name));
            try (UnlockHook hook = guild.getMembersView().writeLock()) {
                guild.getMembersView().getMap().put(id, member);
            }
        }
        return member;
    }

    /** A user or role id made from its name. */
    private static long id(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE;
    }

    /** The one guild; member look-ups by prefix, which need Discord's gateway, are answered from its cache. */
    private static class Guild extends GuildImpl {
        Guild() {
            super(jda, 1);
            setName(GUILD_NAME);
        }

        @Override
        public Task<List<Member>> retrieveMembersByPrefix(String prefix, int limit) {
            List<Member> found = getMemberCache().stream()
                    .filter(m -> m.getUser().getName().regionMatches(true, 0, prefix, 0, prefix.length()))
                    .limit(limit).collect(Collectors.toList());
            return new GatewayTask<>(CompletableFuture.completedFuture(found), () -> {});
        }
    }
}
