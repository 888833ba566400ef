/*
 * Static facade over one shared EconomyController, which every balance call goes through. Removing
 * coins is expressed as adding the negated quantity.
 */
package com.Zalrotor.Vault.api;

import com.Zalrotor.Vault.economy.EconomyController;

import net.dv8tion.jda.api.entities.Member;

public class VaultAPI {
    private static EconomyController economyController = new EconomyController();

    public static void addCoins(Member member, double quantity) {
        economyController.addCoins(member, quantity);
    }

    public static void removeCoins(Member member, double quantity) {
        // Removing 5 becomes addCoins(member, -5.0), so adding and removing share one code path.
        economyController.addCoins(member, -quantity);
    }

    public static void setCoins(Member member, double quantity) {
        economyController.setCoins(member, quantity);
    }

    public static double getCoins(Member member) {
        return economyController.getCoins(member);
    }

}
