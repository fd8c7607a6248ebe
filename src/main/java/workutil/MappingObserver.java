package workutil;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

/**
 * Maps each value of a source with mapper on the task executor and posts the result to output
 * unless it equals the last one posted.
 */
public final class MappingObserver implements Observer {
    public final androidx.work.impl.WorkManagerTaskExecutor taskExecutor;
    public final Object lock;
    public final work.Mapper mapper;
    public final MediatorLiveData output;
    private Object current;
    private boolean hasCurrent;

    public MappingObserver(androidx.work.impl.WorkManagerTaskExecutor taskExecutor, Object lock, work.Mapper mapper, MediatorLiveData output) {
        this.taskExecutor = taskExecutor;
        this.lock = lock;
        this.mapper = mapper;
        this.output = output;
    }

    @Override
    public void onChanged(Object input) {
        taskExecutor.executeOnTaskThread(() -> {
            synchronized (lock) {
                Object mapped = mapper.apply(input);
                if (hasCurrent && Objects.equals(current, mapped)) {
                    return;
                }
                current = mapped;
                hasCurrent = true;
                output.postValue(mapped);
            }
        });
    }
}
