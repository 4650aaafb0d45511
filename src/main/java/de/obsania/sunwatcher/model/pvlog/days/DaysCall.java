package de.obsania.sunwatcher.model.pvlog.days;

import java.util.List;

/**
 * Answer of PV Log with the daily yields.
 */
public class DaysCall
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
