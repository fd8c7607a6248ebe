// Stands in for the phone around the app (other installed apps, sensors, roles): Dart console
// commands over Robolectric's package manager, sensor manager and role manager.
package dart;

import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowRoleManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Commands:
 * <pre>
 * install PACKAGE [launchable] [label=LABEL] [handles=ACTION[+CATEGORY]...]
 *                                   install an app: "launchable" gives it a MAIN/LAUNCHER activity
 *                                   (PACKAGE.MainActivity), each handles= an activity taking that
 *                                   action (category DEFAULT, plus CATEGORY if given)
 * sensor add|remove magnetic|TYPE   add or remove a sensor of that type
 * role NAME available|held|none     make a role (home = android.app.role.HOME) available, held
 *                                   (and available), or neither
 * </pre>
 */
public final class DeviceConsole {
    private DeviceConsole() {
    }

    public static void register() {
        DartConsole.register("install", DeviceConsole::install);
        DartConsole.register("sensor", DeviceConsole::sensor);
        DartConsole.register("role", DeviceConsole::role);
    }

    private static void install(DartConsole c, String args) {
        String[] tokens = args.trim().split("\\s+");
        if (tokens[0].isEmpty()) {
            throw new IllegalArgumentException("usage: install PACKAGE [launchable] [label=L] [handles=ACTION[+CATEGORY]...]");
        }
        String pkg = tokens[0];
        String label = pkg;
        for (String token : tokens) {
            if (token.startsWith("label=")) {
                label = token.substring(6);
            }
        }
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        app.enabled = true;
        List<ActivityInfo> activities = new ArrayList<>();
        List<IntentFilter> filters = new ArrayList<>();
        for (int i = 1; i < tokens.length; i++) {
            String token = tokens[i];
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            String name;
            if (token.equals("launchable")) {
                filter.addCategory(Intent.CATEGORY_LAUNCHER);
                name = pkg + ".MainActivity";
            } else if (token.startsWith("handles=")) {
                String[] parts = token.substring(8).split("\\+", 2);
                filter = new IntentFilter(parts[0]);
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                if (parts.length > 1) {
                    filter.addCategory(parts[1]);
                }
                name = pkg + ".Handler" + i;
            } else if (token.startsWith("label=")) {
                continue;
            } else {
                throw new IllegalArgumentException("install: unknown token " + token);
            }
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = pkg;
            activity.name = name;
            activity.applicationInfo = app;
            activity.nonLocalizedLabel = label;
            activity.exported = true;
            activity.enabled = true;
            activities.add(activity);
            filters.add(filter);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        ShadowPackageManager shadow = Shadows.shadowOf(c.application().getPackageManager());
        shadow.installPackage(info);
        for (int i = 0; i < activities.size(); i++) {
            shadow.addOrUpdateActivity(activities.get(i));
            shadow.addIntentFilterForActivity(new ComponentName(pkg, activities.get(i).name), filters.get(i));
        }
        c.print("installed " + pkg + " activities=" + activities.size());
    }

    private static void sensor(DartConsole c, String args) {
        String[] tokens = args.trim().split("\\s+");
        if (tokens.length != 2) {
            throw new IllegalArgumentException("usage: sensor add|remove magnetic|TYPE");
        }
        int type = tokens[1].equals("magnetic") ? Sensor.TYPE_MAGNETIC_FIELD : Integer.parseInt(tokens[1]);
        SensorManager manager = (SensorManager) c.application().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = Shadows.shadowOf(manager);
        if (tokens[0].equals("add")) {
            shadow.addSensor(ShadowSensor.newInstance(type));
        } else if (tokens[0].equals("remove")) {
            Sensor sensor = manager.getDefaultSensor(type);
            if (sensor != null) {
                shadow.removeSensor(sensor);
            }
        } else {
            throw new IllegalArgumentException("sensor: add or remove");
        }
        c.print("sensor " + tokens[0] + " " + type);
    }

    private static void role(DartConsole c, String args) {
        String[] tokens = args.trim().split("\\s+");
        if (tokens.length != 2) {
            throw new IllegalArgumentException("usage: role NAME available|held|none");
        }
        String role = tokens[0].contains(".") ? tokens[0] : "android.app.role." + tokens[0].toUpperCase();
        RoleManager manager = c.application().getSystemService(RoleManager.class);
        ShadowRoleManager shadow = Shadow.extract(manager);
        switch (tokens[1]) {
            case "held":
                shadow.addAvailableRole(role);
                shadow.addHeldRole(role);
                break;
            case "available":
            case "none":
                if (manager.isRoleHeld(role)) {
                    shadow.removeHeldRole(role);
                }
                if (tokens[1].equals("available")) {
                    shadow.addAvailableRole(role);
                } else {
                    shadow.removeAvailableRole(role);
                }
                break;
            default:
                throw new IllegalArgumentException("role: available, held or none");
        }
        c.print("role " + role + " " + tokens[1]);
    }
}
