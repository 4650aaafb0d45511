package de.obsania.sunwatcher.model.pvlog.plantinfo;

import de.obsania.sunwatcher.model.pvlog.Messages;

import java.util.List;

/**
 * Answer of PV Log with the plant info and the messages of the call.
 */
public class PlantInfoCall
{
    private List<Messages> messages;
    private Result result;
    
    public List<Messages> getMessages() {
        return messages;
    }
    
    public Result getResult() {
        return result;
    }
    
    public static class Result
    {
        private Plant plant;
        
        public Plant getPlant() {
            return plant;
        }
    }
}
