/*
 * Turns the map's stage XP spans into cumulative inclusive upper bounds, so stage idx covers
 * getMinExperience to getMaxExperience. Null stages are treated as an empty list. An idx outside
 * the stage count throws ArrayIndexOutOfBoundsException.
 */
package sp.app.android.screen.map.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import sp.app.android.util.opt.Optional;
import sp.rest.android.model.MapState;
import sp.rest.android.model.MapStateStage;

public class ExperienceRange implements Serializable
{
    private int[] mExperiences;

    public ExperienceRange(MapState mapState)
    {
        mExperiences = createExperiences(Optional.getValueOrDefault(mapState.getStages(), ArrayList::new));
    }

    public int getMinExperience(int idx)
    {
        return idx == 0 ? 0 : mExperiences[idx - 1] + 1;
    }

    public int getMaxExperience(int idx)
    {
        return mExperiences[idx];
    }

    /**
     * This is max minus min, one less than the number of XP values in the stage. For spans 100
     * then 50, getSpan(1) is 149 - 100 = 49.
     */
    public int getSpan(int idx)
    {
        return getMaxExperience(idx) - getMinExperience(idx);
    }

    private int[] createExperiences(List<MapStateStage> stages)
    {
        int[] experiences = new int[stages.size()];
        for (int i = 0, current = 0; i < experiences.length; i++)
        {
            // Running total minus one gives each stage's last XP value. For spans 100 and 50 this
            // yields [99, 149], so stage 0 covers 0–99 and stage 1 covers 100–149.
            experiences[i] = (current += stages.get(i).getXpSpan()) - 1;
        }

        return experiences;
    }
}
