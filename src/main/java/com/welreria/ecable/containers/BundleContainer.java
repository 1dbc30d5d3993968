/*
 * Carries the "flag_*" options of one operation and the undo actions it collects when
 * "flag_export_ur_action" is set, so the caller can record them as one step.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.utils.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BundleContainer {

    private List<String> flags;
    private List<URAction> actions = new ArrayList<>();

    public BundleContainer() {
        this(null);
    }

    public BundleContainer(List<String> flags) {
        this.flags = flags == null ? new ArrayList<>() : new ArrayList<>(flags);
    }

    public void addFlag(String flag) {
        if (!flags.contains(flag)) {
            flags.add(flag);
        }
    }

    public boolean hasFlag(String flag) {
        return flags.contains(flag);
    }

    /**
     * Undo actions are made unless "flag_dont_create_ur" is set.
     */
    public boolean hasFlagAddURAction() {
        return !hasFlag("flag_dont_create_ur");
    }

    public List<String> getFlags() {
        return flags;
    }

    /**
     * A copy of this container, with its flags but not its actions, that makes no undo actions.
     */
    public BundleContainer createNewNoURContainer() {
        BundleContainer container = new BundleContainer(flags);
        container.addFlag("flag_dont_create_ur");
        return container;
    }

    /**
     * A copy with the same flags, so flags added to it do not reach this container.
     */
    public BundleContainer getCopy() {
        return new BundleContainer(flags);
    }

    public void addAction(URAction action) {
        if (action != null) {
            actions.add(action);
        }
    }

    /**
     * The collected actions as one MultiAction, or null when none was collected.
     */
    public MultiAction getURActions() {
        if (actions.isEmpty()) {
            return null;
        }
        return new MultiAction(new ArrayList<>(actions));
    }

    public List<URAction> getURActionsList() {
        return actions;
    }

    /**
     * A bundle carrying the collected actions under "ur_action" (absent when none).
     */
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        MultiAction action = getURActions();
        if (action != null) {
            bundle.put("ur_action", action);
        }
        return bundle;
    }
}
