/*
 * A single initialization task that InitWizardCenter runs on its background thread.
 */
package cn.gardario.common.wizard;

public interface IInitWizardOperate
{
    public void initialization();
}
