/*
 * Stand-in for the JDAPlug bot host's command sender (see README.md): replies are printed.
 */
package com.jdaplug.commandhandler;

import net.dv8tion.jda.api.entities.MessageEmbed;

public class CommandSender {
    public void sendSenderMessage(String message) {
        System.out.println(message);
    }

    public void replySender(String message) {
        System.out.println(message);
    }

    public void replySenderEmbeds(MessageEmbed embed) {
        StringBuilder out = new StringBuilder("[embed]");
        if (embed.getAuthor() != null) part(out, "author", embed.getAuthor().getName(), embed.getAuthor().getIconUrl());
        part(out, "title", embed.getTitle(), null);
        part(out, "description", embed.getDescription(), null);
        if (embed.getColor() != null) part(out, "color", String.format("#%06X", embed.getColorRaw() & 0xFFFFFF), null);
        if (embed.getFooter() != null) part(out, "footer", embed.getFooter().getText(), embed.getFooter().getIconUrl());
        System.out.println(out);
    }

    private static void part(StringBuilder out, String label, String text, String icon) {
        if (text != null) out.append("\n  ").append(label).append(": ").append(text);
        if (icon != null) out.append(" (").append(icon).append(")");
    }
}
