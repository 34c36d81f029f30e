/*
 * Hands out named, process-wide thread pools for the salary subsystem's background work, one pool
 * per kind of task. Each public getter reads the static field of its own private nested holder
 * class, so the JVM builds a pool only when that getter is first called, and builds it exactly
 * once even if several threads call it at the same moment. After that, every caller gets the same
 * shared instance. Pool sizes come from the two base constants, from one literal, or from integer
 * fractions of the CPU-bound constant. The getters need no particular call order and share no
 * state beyond those constants and the name strings.
 */
package kd.swc.hsbp.business.threadpool;

import java.util.concurrent.ExecutorService;

import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;

/**
 * SWC线程池工厂类
 * 为了减轻服务器的压力，请根据任务对线程池的使用评估，合理设置核心线程的大小
 */
public class SWCThreadPoolFactory {

    /**
     * 适用于CPU密集型计算
     */
    private final static int NTHREADS_CPUBOUND = 5;

    /**
     * 适用于IO读写操作
     */
    private final static int NTHREADS_IOBOUND = 8;

    /**
     * 算薪表业务流水转换任务的核心线程大小
     */
    public final static int CALTABLE_TRANS_NTHREADS = 1;

    /**
     * SWC通用异步处理线程池，请在合适的场景使用，如日志写入，日志图标刷新，不必强求业务执行顺序的任务，一些强操作分离的线程
     */
    private final static String THREADPOOLNAME_SWC_COMMONASYNCTHREADPOOL = "swc-commonasyncthreadpool";

    /**
     * SWC导入通用线程池，请在合适的场景使用，如日志写入，日志图标刷新，不必强求业务执行顺序的任务，一些强操作分离的线程
     */
    private final static String THREADPOOLNAME_SWC_COMMONIMPORTTHREADPOOL = "swc-commonimportthreadpool";

    /**
     * SWC导出通用线程池，请在合适的场景使用，如日志写入，日志图标刷新，不必强求业务执行顺序的任务，一些强操作分离的线程
     */
    private final static String THREADPOOLNAME_SWC_COMMONEXPORTTHREADPOOL = "swc-commonexportthreadpool";

    /**
     * 考勤结果导出线程池
     */
    private final static String THREADPOOLNAME_SWC_HSAS_ACCRESULTEXPORTTHREADPOOL = "swc-hsas-accresultexportthreadpool";

    /**
     * SWC多线程查询通用任务线程池
     */
    private final static String THREADPOOLNAME_SWC_MULTITHREADEDQUERYTHREADPOOL = "swc-multithreadedquerythreadpool";

    /**
     * 历史动态异步、异动异步、人员异步信息推送提供线程池执行，避免写业务日志时，修改数据时挤占主线程
     */
    private final static String THREADPOOLNAME_SWC_HCDM_ASYNCPUSHTHREADPOOL = "swc-hcdm-asyncpushthreadpool";

    /**
     * 薪酬计算任务相关操作线程池，如生成、重发任务，下载异常报告，流转审核等异步转同步所用
     */
    private final static String THREADPOOLNAME_SWC_HSAS_PAYROLLTASKOPTHREADPOOL = "swc-hsas-payrolltaskopthreadpool";

    /**
     * 自定义实体转交易流水表控制交易并发度的线程池，核心线程数建议不超过2
     */
    private final static String THREADPOOLNAME_SWC_HSAS_CALTABLETRANSTHREADPOOL= "swc-hsas-caltabletransthreadpool";

    /**
     * 历史数据归集线程池
     */
    private final static String THREADPOOLNAME_SWC_HSAS_HISDATAINTEGRATETHREADPOOL= "swc-hsas-hisdataintegratethreadpool";

    /**
     * 任务中心任务创建线程池
     */
    private final static String THREADPOOLNAME_SWC_HPDI_TASKCENTERCREATETHREADPOOL= "swc-hpdi-taskcentercreatethreadpool";

    /**
     * 任务中心任务执行线程池
     */
    private final static String THREADPOOLNAME_SWC_HPDI_TASKCENTEREXECUTETHREADPOOL= "swc-hpdi-taskcenterexecutethreadpool";

    /**
     * 核算人群生成线程池
     */
    private final static String THREADPOOLNAME_SWC_HSAS_CALPERSONQUERYTHREADPOOL = "swc-hsas-calpersonquerythreadpool";

    /**
     * 核算人群异步线程池
     */
    private final static String THREADPOOLNAME_SWC_HSAS_CALPERSONASYNCTHREADPOOL = "swc-hsas-calpersonasyncthreadpool";
    /**
     * 核算人群匹配生成线程池
     */
    private final static String THREADPOOLNAME_SWC_HSAS_CALPERSONMATCHTHREADPOOL = "swc-hsas-calpersonmatchthreadpool";

    /**
     * 核算人群保存线程池
     */
    private final static String THREADPOOLNAME_SWC_HSAS_CALPERSONSAVETHREADPOOL =
        "swc-hsas-calpersonsavethreadpool";


    /**
     * 核算结果导出线程池
     */
    private final static String THREADPOOLNAME_SWC_HSAS_CALRESULTEXPORTTHREADPOOL = "swc-hsas-calresultexportthreadpool";

    /**
     * 核算结果导出线程池
     */
    private final static String THREADPOOLNAME_SWC_HSAS_CALRESULTEXPORTNEWTHREADPOOL = "swc-hsas-calresultexportnewthreadpool";

    /**
     * 核算结果汇总导出线程池
     */
    private final static String THREADPOOLNAME_SWC_HSAS_CALRESULTTOTALTHREADPOOL = "swc-hsas-calresulttotalthreadpool";

    /**
     * 核算 导出 记录线程池
     */
    private final static String THREADPOOLNAME_SWC_HSAS_BIZDATAEXPORTTHREADPOOL = "swc-hsas-bizdataexportthreadpool";

    /**
     * 核算 查询 记录线程池
     */
    private final static String THREADPOOLNAME_SWC_HSAS_BIZDATARECORDQUERYTHREADPOOL = "swc-hsas-bizdatarecordquerythreadpool";

    /**
     * 考勤整合线程池
     */
    private final static String THREADPOOLNAME_SWC_HSAS_ATTINTEGRATETHREADPOOL = "swc-hsas-attintegratethreadpool";

    /**
     * 核算后任务逻辑
     */
    private final static String THREADPOOLNAME_SWC_HSAS_AFTERCALASYNCTHREADPOOL = "swc-hsas-aftercalasyncthreadpool";

    /**
     * 公式运算核算线程池
     */
    private final static String THREADPOOLNAME_SWC_HSAS_FORMULACALTHREADPOOL = "swc-hsas-formulaCalthreadpool";

    /**
     * 取消算薪表线程池
     */
    private final static String THREADPOOLNAME_SWC_HSAS_CALCANCELTHREADPOOL = "swc-hsas-calcancelthreadpool";

    /**
     * 实时无服务计算任务创建
     */
    private final static String THREADPOOLNAME_SWC_HSAS_SERVERLESSCREATETHREADPOOL = "swc-hsas-serverlesscreatethreadpool";

    /**
     * 成本 核算 线程池
     */
    private final static String THREADPOOLNAME_SWC_PCS_COSTSETUPCALTHREADPOOL = "swc-pcs-costsetupcalthreadpool";

    /**
     * 成本 存储 线程池
     */
    private final static String THREADPOOLNAME_SWC_PCS_COSTSETUPSAVETHREADPOOL = "swc-pcs-costsetupsavethreadpool";

    /**
     * 成本 查询 线程池
     */
    private final static String THREADPOOLNAME_SWC_PCS_COSTSETUPQUERYTHREADPOOL = "swc-pcs-costsetupquerythreadpool";

    /**
     * 发薪设置更新线程池
     */
    private final static String THREADPOOLNAME_SWC_HSAS_PAYSETTINGUPDATETHREADPOOL = "swc-hsas-paysettingupdatethreadpool";

    /**
     * 支付明细创建线程池
     */
    private final static String THREADPOOLNAME_SWC_HSAS_PAYDETAILCREATETHREADPOOL = "swc-hsas-paydetailcreatethreadpool";

    /**
     * 工资单操作
     */
    private final static String THREADPOOLNAME_SWC_HSAS_SALARYSLIPOPTHREADPOOL = "swc-hsas-salaryslipopthreadpool";

    /**
     * 是业务数据传输专用线程池
     */
    private final static String THREADPOOLNAME_SWC_HPDI_BIZDATATRANSFERTHREADPOOL = "swc-hpdi-bizdatatransferthreadpool";

    /**
     * 是业务数据同步专用线程池
     */
    private final static String THREADPOOLNAME_SWC_HPDI_BIZDATASYNCTHREADPOOL = "swc-hpdi-bizdatasyncthreadpool";


    /**
     * 人员同步
     */
    private final static String THREADPOOLNAME_SWC_HSAS_PERSONSYNCTHREADPOOL = "swc-hsas-personsyncthreadpool";

    /**
     * 银行匹配
     */
    private final static String THREADPOOLNAME_SWC_HSAS_BANKCARDMATCHTHREADPOOL = "swc-hsas-bankcardmatchthreadpool";

    /**
     * 公共导入导出-准备阶段
     */
    private final static String THREADPOOLNAME_SWC_COMMONPREPARETHREADPOOL = "swc-commonpreparethreadpool";

    /**
     * 公共导入导出-处理数据阶段
     */
    private final static String THREADPOOLNAME_SWC_COMMONHANDDATATHREADPOOL = "swc-commonhanddatathreadpool";

    /**
     * 导入-准备阶段
     */
    private final static String THREADPOOLNAME_SWC_IMPORTPREPARETHREADPOOL = "swc-importpreparethreadpool";

    /**
     * 导入-处理数据阶段
     */
    private final static String THREADPOOLNAME_SWC_IMPORTHANDDATATHREADPOOL = "swc-importhanddatathreadpool";

    /**
     * 导出-准备阶段
     */
    private final static String THREADPOOLNAME_SWC_EXPORTPREPARETHREADPOOL = "swc-exportpreparethreadpool";

    /**
     * 导出-处理数据阶段
     */
    private final static String THREADPOOLNAME_SWC_EXPORTHANDDATATHREADPOOL = "swc-exporthanddatathreadpool";

    /**
     * 成本核算明细 线程池
     */
    private final static String THREADPOOLNAME_SWC_PCS_COSTDETAILCALTHREADPOOL = "swc-pcs-costdetailcalthreadpool";

    /**
     * 薪资档案导入线程池
     */
    private final static String THREADPOOLNAME_SWC_HSAS_SALARYFILEIMPORTTHREADPOOL = "swc-hsas-salaryfileimportthreadpool";

    /**
     * Sample showing the four ways of submitting work to the returned ThreadPool. Running it
     * builds the common async pool as a side effect, queues four empty tasks, and returns without
     * waiting for any of them.
     */
    public static void main(String[] args) {

        // This first reference to the holder's field triggers class initialization of
        // CommonAsyncThreadpoolHolder, which is the moment the pool is actually created.
        ThreadPool threadPool = getCommonAsyncThreadpool();
        //有返回值
        threadPool.submit(()->{
            // A block lambda that returns a value cannot match a void-returning functional
            // interface such as Runnable, so this lambda only fits a value-returning parameter
            // type of submit.
            return null;
        });
        //无返回值
        threadPool.execute(()->{
        });
        //有返回值，无异常处理器
        threadPool.submit(()->{
            // The same value-returning task, now with null as the second argument, which the
            // comment above describes as having no exception handler.
            return null;
        },null);
        //无返回值，无异常处理器
        threadPool.execute(()->{
        },null);
    }

    /**
     * 获取SWC通用异步处理线程池
     * @return
     */
    public static ThreadPool getCommonAsyncThreadpool() {
        // The holder class is loaded only on the first call. The JVM's class-initialization lock
        // makes concurrent first callers all see one fully built pool, with no locking needed
        // here.
        return CommonAsyncThreadpoolHolder.THREADPOOL;
    }

    /**
     * SWC通用异步处理线程池，请在合适的场景使用，如日志写入，日志图标刷新，不必强求业务执行顺序的任务，一些强操作分离的线程
     */
    private static class CommonAsyncThreadpoolHolder {
        /**
         * Sized by the CPU-bound constant, so 5 threads. The name string passed in is the label
         * ThreadPools receives for this pool.
         */
        private final static ThreadPool THREADPOOL = ThreadPools.newFixedThreadPool(THREADPOOLNAME_SWC_COMMONASYNCTHREADPOOL,NTHREADS_CPUBOUND);
    }

    /**
     * 获取SWC导入通用线程池
     * @return
     */
    public static ThreadPool getCommonImportThreadpool() {
        // Returns the import pool built on first call. Every importer gets the identical instance,
        // so their tasks compete for the same threads.
        return CommonImportThreadpoolHolder.THREADPOOL;
    }

    /**
     * SWC通用异步处理线程池，请在合适的场景使用，如数据变更,导入导出等用于job，强操作分离的线程
     */
    private static class CommonImportThreadpoolHolder {
        /**
         * Uses the IO-bound constant, 8 threads, the larger of the two base sizes.
         */
        private final static ThreadPool THREADPOOL = ThreadPools.newFixedThreadPool(THREADPOOLNAME_SWC_COMMONIMPORTTHREADPOOL,NTHREADS_IOBOUND);
    }
    /**
     * 获取SWC导出通用线程池
     * @return
     */
    public static ThreadPool getCommonExportThreadpool() {
        // The export holder is declared further down the file; where a nested class is placed has
        // no effect on when it is initialized.
        return CommonExportThreadpoolHolder.THREADPOOL;
    }

    /**
     * 获取考勤结果导出 线程池
     * @return
     */
    public static ThreadPool getAccResultExportThreadpool() {
        // The first call creates the attendance-result export pool through its holder; later calls
        // reuse it.
        return AccResultExportThreadpoolHolder.THREADPOOL;
    }
    /**
     * 考勤结果导出 线程池
     */
    private static class AccResultExportThreadpoolHolder {
        /**
         * The only pool sized by a literal rather than a constant: 2 threads. Changing
         * NTHREADS_CPUBOUND or NTHREADS_IOBOUND leaves this pool unchanged.
         */
        private final static ThreadPool THREADPOOL = ThreadPools.newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_ACCRESULTEXPORTTHREADPOOL,2);
    }

    /**
     * SWC通用异步处理线程池，请在合适的场景使用，如数据变更,导入导出等用于job，强操作分离的线程
     */
    private static class CommonExportThreadpoolHolder {
        /**
         * 5 threads from the CPU-bound constant, fewer than the 8 the import pool gets, although
         * the two javadocs read the same.
         */
        private final static ThreadPool THREADPOOL = ThreadPools.newFixedThreadPool(THREADPOOLNAME_SWC_COMMONEXPORTTHREADPOOL,NTHREADS_CPUBOUND);
    }
    /**
     * 获取SWC多线程查询通用任务线程池
     * @return
     */
    public static ThreadPool getMultithreadedQueryThreadpool() {
        // Parallel queries from unrelated callers all draw on this one shared instance.
        return MultithreadedQueryThreadpoolHolder.THREADPOOL;
    }

    /**
     * SWC多线程查询通用任务线程池
     */
    private static class MultithreadedQueryThreadpoolHolder {
        /**
         * 8 threads, the IO-bound size, the same as the common import and cost query pools.
         */
        private final static ThreadPool THREADPOOL = ThreadPools.newFixedThreadPool(THREADPOOLNAME_SWC_MULTITHREADEDQUERYTHREADPOOL,NTHREADS_IOBOUND);
    }

    /**
     * 获取推送线程池
     * @return
     */
    public static ThreadPool getAsyncPushThreadpool() {
        // Returns the push pool, creating it on first use.
        return AsyncPushThreadpoolHolder.THREADPOOL;
    }

    /**
     * 推送线程池
     * 历史动态异步、异动异步、人员异步信息推送提供线程池执行，避免写业务日志时，修改数据时挤占主线程
     */
    private static class AsyncPushThreadpoolHolder {
        /**
         * The builder call spans two lines but is a single static initializer that runs once, when
         * AsyncPushThreadpoolHolder is first touched.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
            .newFixedThreadPool(THREADPOOLNAME_SWC_HCDM_ASYNCPUSHTHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 获取薪酬计算任务相关操作线程池
     * @return
     */
    public static ThreadPool getPayrolltaskOpThreadpool() {
        // Returns the payroll-task operation pool; all callers share its 5 threads.
        return PayrolltaskOpThreadpoolHolder.THREADPOOL;
    }

    /**
     * 薪酬计算任务相关操作线程池，如生成、重发任务，下载异常报告，流转审核等异步转同步所用
     */
    private static class PayrolltaskOpThreadpoolHolder {
        /**
         * 5 threads, from the CPU-bound constant.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
            .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_PAYROLLTASKOPTHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 获取算薪表业务流水转换任务线程池
     * @return
     */
    public static ThreadPool getCalTableTransThreadpool() {
        // Returns the pool built from the public size constant declared at the top.
        return CalTableTransThreadpoolHolder.THREADPOOL;
    }

    /**
     * 算薪表业务流水转换任务控制交易并发度线程池
     */
    private static class CalTableTransThreadpoolHolder {
        /**
         * Its size comes from the public constant CALTABLE_TRANS_NTHREADS, which is 1, so other
         * code can read the same number this pool was built with. Raising that constant changes
         * this pool and no other.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
            .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_CALTABLETRANSTHREADPOOL, CALTABLE_TRANS_NTHREADS);
    }

    /**
     * 获取历史数据归集线程池
     * @return
     */
    public static ThreadPool getHisdataIntegrateThreadpool() {
        // The first call creates the history-data pool; later calls return the same instance.
        return HisdataIntegrateThreadpoolHolder.THREADPOOL;
    }

    /**
     * 历史数据归集线程池
     */
    private static class HisdataIntegrateThreadpoolHolder {
        /**
         * Integer arithmetic evaluated left to right: 5*3 = 15, then 15/5 = 3 threads. Division
         * truncates, so a smaller base shrinks this size as well: a base of 4 gives 12/5 = 2, and
         * a base of 1 gives 3/5 = 0.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
            .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_HISDATAINTEGRATETHREADPOOL, NTHREADS_CPUBOUND*3/5);
    }
    /**
     * 获取任务中心任务创建线程池
     * @return
     */
    public static ThreadPool getTaskCenterCreateThreadPool(){
        // Task creation and task execution get separate holders, and so separate pool instances.
        return TaskCenterCreateThreadPoolHolder.THREADPOOL;
    }
    /**
     * 任务中心任务创建线程池
     */
    private static class TaskCenterCreateThreadPoolHolder {
        /**
         * 5 threads, kept apart from the execute pool so that creating tasks does not take threads
         * from running them.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HPDI_TASKCENTERCREATETHREADPOOL, NTHREADS_CPUBOUND);
    }
    /**
     * 获取任务中心任务执行线程池
     * @return
     */
    public static ThreadPool getTaskCenterExecuteThreadPool(){
        // Returns the execution pool, which is built independently of the creation pool.
        return TaskCenterExecuteThreadPoolHolder.THREADPOOL;
    }
    /**
     * 任务中心任务执行线程池
     */
    private static class TaskCenterExecuteThreadPoolHolder {
        /**
         * 5 threads, the CPU-bound size, the same as the creation pool.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HPDI_TASKCENTEREXECUTETHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 获取核算人群 线程池
     * @return
     */
    public static ThreadPool getCalpersonQueryThreadPool(){
        // The first call builds the calculation-population query pool.
        return CalpersonQueryThreadPoolHolder.THREADPOOL;
    }
    /**
     *  核算人群异步 线程池
     */
    public static ThreadPool getCalPersonAsyncThreadPool(){
        // Same size as the query pool, but reached through a different holder, so it is a distinct
        // instance with its own threads.
        return CalPersonAsyncThreadPoolHolder.THREADPOOL;
    }
    /**
     *  核算人群 线程池
     */
    private static class CalpersonQueryThreadPoolHolder {

        /**
         * 5 threads, named with the calperson query string.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_CALPERSONQUERYTHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * This holder lacks a javadoc, but it follows the same lazy pattern: its field is built when
     * getCalPersonAsyncThreadPool first reads it.
     */
    private static class CalPersonAsyncThreadPoolHolder {

        /**
         * 5 threads, under its own name, separate from the query pool above.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_CALPERSONASYNCTHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 核算人群匹配 线程池
     *  @return
     */
    public static ThreadPool getCalpersonMatchThreadPool() {

        // The first call builds the matching pool, and every later caller shares it.
        return CalpersonMatchThreadPoolHolder.THREADPOOL;
    }

    /**
     * 核算人群匹配 线程池
     */
    private static class CalpersonMatchThreadPoolHolder {
        /**
         * 5 threads, independent of the query, async and save pools for the same population.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_CALPERSONMATCHTHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 核算人群保存 线程池
     * @return
     */
    public static ThreadPool getCalpersonSaveThreadPool() {

        // Returns the save pool, creating it on first use.
        return CalpersonSaveThreadPoolHolder.THREADPOOL;
    }

    /**
     * 核算人群保存 线程池
     */
    private static class CalpersonSaveThreadPoolHolder {
        /**
         * 5 threads. Because saving has its own pool, a backlog of saves does not occupy the
         * matching or query threads.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_CALPERSONSAVETHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 获取核算结果导出 线程池
     * @return
     */
    public static ThreadPool getCalresultExportThreadpool() {
        // Returns the first of two result-export pools.
        return CalresultExportThreadpoolHolder.THREADPOOL;
    }
    /**
     * 核算结果导出 线程池
     */
    private static class CalresultExportThreadpoolHolder {
        /**
         * 5 threads, the full CPU-bound size.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_CALRESULTEXPORTTHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 获取核算结果导出 线程池
     * @return
     */
    public static ThreadPool getCalresultExportNewThreadpool() {
        // A second result-export pool with its own name and holder; it shares no threads with
        // getCalresultExportThreadpool.
        return CalresultExportNewThreadpoolHolder.THREADPOOL;
    }
    /**
     * 核算结果导出 线程池
     */
    private static class CalresultExportNewThreadpoolHolder {
        /**
         * Computed as 5*3/5 = 3 threads, two fewer than the other result-export pool.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_CALRESULTEXPORTNEWTHREADPOOL, NTHREADS_CPUBOUND*3/5);
    }

    /**
     * 获取核算结果汇总导出 线程池
     * @return
     */
    public static ThreadPool getCalresultTotalThreadpool() {
        // Returns the summary-export pool, creating it on first call.
        return CalresultTotalThreadpoolHolder.THREADPOOL;
    }
    /**
     * 核算结果汇总导出 线程池
     */
    private static class CalresultTotalThreadpoolHolder {
        /**
         * 5 threads.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_CALRESULTTOTALTHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 获取核算导出记录导出 线程池
     * @return
     */
    public static ThreadPool getBizdataExportThreadpool() {
        // Returns the export-record pool, built once.
        return BizdataExportThreadpoolHolder.THREADPOOL;
    }
    /**
     * 核算导出记录 线程池
     */
    private static class BizdataExportThreadpoolHolder {
        /**
         * 5 threads, the CPU-bound size.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_BIZDATAEXPORTTHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 获取核算 查询核算的 核算记录
     * @return
     */
    public static ThreadPool getBizdataRecordQueryThreadpool() {
        // Returns the record-query pool, one of the smallest here.
        return BizdataRecordQueryThreadpoolHolder.THREADPOOL;
    }
    /**
     * 核算查询核算 线程池
     */
    private static class BizdataRecordQueryThreadpoolHolder {
        /**
         * Computed as 5*2 = 10, then 10/5 = 2 threads. With a base of 2 it would be 4/5 = 0, so
         * this fraction reaches zero sooner than the 3/5 pools do.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_BIZDATARECORDQUERYTHREADPOOL, NTHREADS_CPUBOUND*2/5);
    }

    /**
     * 获取考勤整合线程池
     * @return
     */
    public static ThreadPool getAttIntegrateThreadPool() {
        // Returns the attendance-integration pool, creating it on first call.
        return AttIntegrateThreadPoolHolder.THREADPOOL;
    }
    /**
     * 考勤整合线程池
     */
    private static class AttIntegrateThreadPoolHolder {
        /**
         * 5 threads.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_ATTINTEGRATETHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 核算后任务逻辑
     * @return
     */
    public static ThreadPool getAftercalAsyncThreadpool() {
        // Returns the pool for post-calculation work.
        return AftercalAsyncThreadpoolHolder.THREADPOOL;
    }
    /**
     * 核算后任务逻辑
     */
    private static class AftercalAsyncThreadpoolHolder {
        /**
         * 5 threads, separate from the cancel and calculation-related pools.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_AFTERCALASYNCTHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 公式运算核算 线程池
     * @return
     */
    public static ExecutorService getFormulaCalThreadpool() {
        // Unlike every other getter, this one returns a java.util.concurrent ExecutorService, so
        // callers use the standard submit, invokeAll and shutdown methods. Every caller shares
        // this instance, so shutting it down from one place affects all the others.
        return FormulaCalThreadpoolHolder.THREADPOOL;
    }
    /**
     * 公式运算核算 线程池
     */
    private static class FormulaCalThreadpoolHolder {
        /**
         * Built with newExecutorService instead of newFixedThreadPool, passing the CPU-bound size
         * of 5.
         */
        private final static ExecutorService THREADPOOL = ThreadPools
                .newExecutorService(THREADPOOLNAME_SWC_HSAS_FORMULACALTHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 获取取消算薪表 线程池
     * @return
     */
    public static ThreadPool getCalCancelThreadpool() {
        // Returns the cancel pool, creating it on first call.
        return CalCancelThreadpoolHolder.THREADPOOL;
    }
    /**
     * 取消算薪表逻辑
     */
    private static class CalCancelThreadpoolHolder {
        /**
         * 5 threads.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_CALCANCELTHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 实时计算任务创建线程池
     * @return
     */
    public static ThreadPool getServerlessCreateThreadpool() {
        // Returns the serverless-creation pool, built once and then reused.
        return ServerlessCreateThreadpoolHolder.THREADPOOL;
    }
    /**
     * 实时计算任务创建线程池
     */
    private static class ServerlessCreateThreadpoolHolder {
        /**
         * 5 threads.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_SERVERLESSCREATETHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 成本 核算 线程池
     * @return
     */
    public static ThreadPool getCostsetupCalThreadpool() {
        // The first of three cost pools, which split calculation, saving and querying into
        // separate instances.
        return CostsetupCalThreadpoolHolder.THREADPOOL;
    }
    /**
     * 成本核算 线程池
     */
    private static class CostsetupCalThreadpoolHolder {
        /**
         * 5*2/5 = 2 threads.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_PCS_COSTSETUPCALTHREADPOOL, NTHREADS_CPUBOUND*2/5);
    }

    /**
     * 成本 存储 线程池
     * @return
     */
    public static ThreadPool getCostsetupSaveThreadpool() {
        // Returns the cost save pool, independent of the calculation pool.
        return CostsetupSaveThreadpoolHolder.THREADPOOL;
    }
    /**
     * 成本存储 线程池
     */
    private static class CostsetupSaveThreadpoolHolder {
        /**
         * Also 2 threads, but a separate instance, so saving and calculating never take each
         * other's threads.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_PCS_COSTSETUPSAVETHREADPOOL, NTHREADS_CPUBOUND*2/5);
    }

    /**
     * 成本 查询 线程池
     * @return
     */
    public static ThreadPool getCostsetupQueryThreadpool() {
        // Returns the cost query pool, the largest of the three cost pools.
        return CostsetupQueryThreadpoolHolder.THREADPOOL;
    }
    /**
     * 成本查询 线程池
     */
    private static class CostsetupQueryThreadpoolHolder {
        /**
         * 8 threads from the IO-bound constant, four times the size of the cost calculation and
         * save pools.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_PCS_COSTSETUPQUERYTHREADPOOL, NTHREADS_IOBOUND);
    }

    /**
     * 薪酬计算设置更新逻辑
     * @return
     */
    public static ThreadPool getPaysettingUpdateThreadpool() {
        // Returns the pay-setting update pool, creating it on first use.
        return PaysettingUpdateThreadpoolHolder.THREADPOOL;
    }
    /**
     * 薪酬计算设置更新逻辑
     */
    private static class PaysettingUpdateThreadpoolHolder {
        /**
         * 5 threads.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_PAYSETTINGUPDATETHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 支付明细实体创建逻辑
     * @return
     */
    public static ThreadPool getPaydetailCreateThreadpool() {
        // Returns the payment-detail creation pool.
        return PaydetailCreateThreadpoolHolder.THREADPOOL;
    }
    /**
     * 支付明细实体创建逻辑
     */
    private static class PaydetailCreateThreadpoolHolder {
        /**
         * 5 threads.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_PAYDETAILCREATETHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 工资单操作线程池
     * @return
     */
    public static ThreadPool getSalarySlipOpThreadpool() {
        // Returns the pay-slip operation pool, shared by all callers.
        return SalarySlipOpThreadpoolHolder.THREADPOOL;
    }
    /**
     * 工资单操作线程池
     */
    private static class SalarySlipOpThreadpoolHolder {
        /**
         * 5 threads.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_SALARYSLIPOPTHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 业务数据传输相关操作线程池
     * @return
     */
    public static ThreadPool getBizdataTransferThreadpool() {
        // Transfer and sync use separate holders, so each has its own pool.
        return BizdataTransferThreadpoolHolder.THREADPOOL;
    }

    /**
     * 业务数据传输相关操作线程池
     */
    private static class BizdataTransferThreadpoolHolder {
        /**
         * 5 threads under the transfer name.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HPDI_BIZDATATRANSFERTHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 业务数据同步相关操作线程池
     * @return
     */
    public static ThreadPool getBizdataSyncThreadpool() {
        // Returns the sync pool, independent of the transfer pool.
        return BizdataSyncThreadpoolHolder.THREADPOOL;
    }

    /**
     * 业务数据同步相关操作线程池
     */
    private static class BizdataSyncThreadpoolHolder {
        /**
         * 5 threads under the sync name.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HPDI_BIZDATASYNCTHREADPOOL, NTHREADS_CPUBOUND);
    }


    /**
     * 人员同步相关操作线程池
     * @return
     */
    public static ThreadPool getPersonSyncThreadpool() {
        // Returns the person-sync pool, creating it on first call.
        return PersonSyncThreadpoolHolder.THREADPOOL;
    }

    /**
     * 人员同步相关操作线程池
     */
    private static class PersonSyncThreadpoolHolder {
        /**
         * 5 threads.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_PERSONSYNCTHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 银行匹配相关操作线程池
     * @return
     */
    public static ThreadPool getBankcardMatchThreadPool() {
        // Returns the bank-card matching pool.
        return BankcardMatchThreadPoolHolder.THREADPOOL;
    }

    /**
     * 银行匹配相关操作线程池
     */
    private static class BankcardMatchThreadPoolHolder {
        /**
         * 5 threads.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_BANKCARDMATCHTHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 公共的导入导出线程池 准备阶段用（事务阶段不用这个线程池）
     * @return
     */
    public static ThreadPool getCommonPrepareThreadPool() {
        // The common, import and export flows each have a pair of pools, one for the prepare phase
        // and one for the data-handling phase. The javadoc keeps transaction-phase work off this
        // pool.
        return CommonPrepareThreadPoolHolder.THREADPOOL;
    }

    private static class CommonPrepareThreadPoolHolder {

        /**
         * 5 threads for the common prepare phase.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_COMMONPREPARETHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 公共的导入导出线程池 处理数据用（准备阶段不用这个线程池）（事务阶段不用这个线程池）
     * @return
     */
    public static ThreadPool getCommonHanddataThreadPool() {
        // Returns the common data-handling pool, kept apart from the prepare pool so that one
        // phase filling its threads does not hold up the other.
        return CommonHanddataThreadPoolHolder.THREADPOOL;
    }

    private static class CommonHanddataThreadPoolHolder {

        /**
         * 5 threads for the common data-handling phase.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_COMMONHANDDATATHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 导入 准备阶段用
     * @return
     */
    public static ThreadPool getImportPrepareThreadPool() {
        // Returns the import prepare pool, which is distinct from the common prepare pool.
        return ImportPrepareThreadPoolHolder.THREADPOOL;
    }

    private static class ImportPrepareThreadPoolHolder {

        /**
         * 5 threads.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_IMPORTPREPARETHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 导入 处理数据用
     * @return
     */
    public static ThreadPool getImportHanddataThreadPool() {
        // Returns the import data-handling pool.
        return ImportHanddataThreadPoolHolder.THREADPOOL;
    }

    private static class ImportHanddataThreadPoolHolder {

        /**
         * 5 threads.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_IMPORTHANDDATATHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 导出 准备阶段用
     * @return
     */
    public static ThreadPool getExportPrepareThreadPool() {
        // Returns the export prepare pool.
        return ExportPrepareThreadPoolHolder.THREADPOOL;
    }

    private static class ExportPrepareThreadPoolHolder {

        /**
         * 5 threads.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_EXPORTPREPARETHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 导出处理数据用
     * @return
     */
    public static ThreadPool getExportHanddataThreadPool() {
        // Returns the export data-handling pool, the last of the three phase pairs.
        return ExportHanddataThreadPoolHolder.THREADPOOL;
    }

    private static class ExportHanddataThreadPoolHolder {

        /**
         * 5 threads.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
                .newFixedThreadPool(THREADPOOLNAME_SWC_EXPORTHANDDATATHREADPOOL, NTHREADS_CPUBOUND);
    }

    /**
     * 获取 成本核算明细生产 线程池
     * @return
     */
    public static ThreadPool getCostdetailCalThreadpool() {
        // The outer-class qualifier resolves to the same nested holder an unqualified name would,
        // so laziness and sharing work exactly as in the other getters.
        return CostdetailCalThreadpoolHolder.THREADPOOL;
    }
    /**
     * 成本核算明细生产 线程池
     */
    private static class CostdetailCalThreadpoolHolder {
        /**
         * 5*2/5 = 2 threads, the same fraction as the cost calculation and save pools.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
            .newFixedThreadPool(THREADPOOLNAME_SWC_PCS_COSTDETAILCALTHREADPOOL, NTHREADS_CPUBOUND*2/5);
    }

    /**
     * 获取薪资档案导入线程池
     * @return
     */
    public static ThreadPool getSalaryfileImportThreadPool() {
        // Returns the salary-file import pool, which is separate from the common import pool.
        return SalaryfileImportThreadPoolHolder.THREADPOOL;
    }

    /**
     * 薪资档案导入线程池
     */
    private static class SalaryfileImportThreadPoolHolder {
        /**
         * 5 threads from the CPU-bound constant, while the common import pool gets the IO-bound 8.
         */
        private final static ThreadPool THREADPOOL = ThreadPools
            .newFixedThreadPool(THREADPOOLNAME_SWC_HSAS_SALARYFILEIMPORTTHREADPOOL, NTHREADS_CPUBOUND);
    }
}
