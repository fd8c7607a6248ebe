package observers;

import java.util.Set;

/** Told which watched tables changed. */
public interface ChangeListener {
    void onChanged(Set tables);
}
