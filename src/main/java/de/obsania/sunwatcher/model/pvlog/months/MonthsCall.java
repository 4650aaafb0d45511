package de.obsania.sunwatcher.model.pvlog.months;

import java.util.List;

/**
 * Answer of PV Log with the monthly yields.
 */
public class MonthsCall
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
