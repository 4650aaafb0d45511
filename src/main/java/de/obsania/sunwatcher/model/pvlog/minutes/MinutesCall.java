package de.obsania.sunwatcher.model.pvlog.minutes;

import java.util.List;

/**
 * Answer of PV Log with the power values of a day.
 */
public class MinutesCall
{
    private Result result;
    
    public Result getResult() {
        return result;
    }
    
    public static class Result
    {
        private List<Yields> yields;
        
        public List<Yields> getYields() {
            return yields;
        }
    }
}
